/*
 * Fetches the stored customer's past orders from the server and lists them newest first. onStart
 * runs init, which creates the progress dialog once and sets up the toolbar and list, and then
 * runs fetchData. fetchData posts the customer id, parses each order in the response into an
 * Orders_model, fills arrayList and attaches a new adapter. arrayList is an activity field that
 * lives across starts, which is why it is cleared before each refill.
 */
package in.raldaza.gofast;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import in.raldaza.gofast.Model.Customer;
import in.raldaza.gofast.Model.Orders_model;
import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.MyToast;
import in.raldaza.gofast.Utility.SharedPref;

import java.util.ArrayList;
import java.util.Collections;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends BaseActivity {


    RecyclerView recyclerView;


    /**
     * Holds the parsed orders between fetches. It is cleared at the start of each successful
     * parse, so repeated starts do not duplicate entries.
     */
    ArrayList<Orders_model> arrayList=new ArrayList<>();
    Toolbar toolbar;


    private AlertDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
    }

    @Override
    protected void onStart() {
        super.onStart();
        init();
        fetchData();

    }

    private void fetchData() {

        // The progress dialog is shown before the request and dismissed in both the success and
        // failure callbacks.
        progressDialog.show();

        Customer customer=new SharedPref(this).getCustomer();

        RequestParams params=new RequestParams();
        params.put("customer_id",customer.getId());


        AsyncHttpClient client=new AsyncHttpClient();
        client.post(CommonString.orders_user_API, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                Log.d("history",new String(responseBody));

                try {
                    JSONObject jsonObject=new JSONObject(new String(responseBody));
                    // The response is JSON with a boolean status and, when status is true, a data
                    // array of orders. When it is false the server message is shown and the list
                    // is left as it was.
                    if(jsonObject.getBoolean("status")){


                       JSONArray jsonArray=jsonObject.getJSONArray("data");

                       arrayList.clear();
                       // Every key read here except order_delivered_time is required. A missing or
                       // non-numeric value throws JSONException, which skips the remaining orders
                       // and the adapter step, so the screen keeps whatever adapter it had before.
                       for(int i=0;i<jsonArray.length();i++){
                           JSONObject j=jsonArray.getJSONObject(i);

                           long customer_order_id=j.getLong("customer_order_id");
                           String order_id=j.getString("order_id");
                           long customer_id=j.getLong("customer_id");
                           long total_amount=j.getLong("total_amount");
                           String order_address=j.getString("order_address");
                           long order_alternate_customer_number=j.getLong("order_alternate_customer_number");
                           String order_date=j.getString("order_date");
                           long order_date_time=j.getLong("order_date_time");
                           String order_status=j.getString("order_status");
                           long order_delivered_time = 0;
                           // order_delivered_time stays 0 unless the key is present and its parsed
                           // value is held as a Long.
                           if(j.has("order_delivered_time")&&j.get("order_delivered_time")instanceof Long)
                           {
                               order_delivered_time=j.getLong("order_delivered_time");
                           }

                          Orders_model model=new Orders_model(customer_order_id,
                                  order_id,
                                  customer_id,
                                  total_amount,
                                  order_address,
                                  order_alternate_customer_number,
                                  order_date,
                                  order_date_time,
                                  order_status,
                                  order_delivered_time);
                          arrayList.add(model);


                       }
                        // newest orders first
                        Collections.reverse(arrayList);
                        // A fresh adapter is attached after each fetch. The amount and mobile
                        // number are longs turned into text with +"", and the date shown is the
                        // server's order_date string.
                        SlimAdapter.create().register(R.layout.history_order, new SlimInjector<Orders_model>() {
                            @Override
                            public void onInject(Orders_model data, IViewInjector injector) {
                                injector.text(R.id.txt_order_id,data.getOrder_id())
                                        .text(R.id.txt_amount,data.getTotal_amount()+"")
                                        .text(R.id.txt_order_date,data.getOrder_date())
                                        .text(R.id.txt_address,data.getOrder_address())
                                        .text(R.id.txt_mobile,data.getOrder_alternate_customer_number()+"")
                                        .text(R.id.txt_status,data.getOrder_status());
                            }
                        }).attachTo(recyclerView).updateData(arrayList);
                    }
                    else {
                        new MyToast(HistoryActivity.this,jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the dialog is dismissed and the error logged. The list keeps its
                // previous content and no message is shown.
                progressDialog.dismiss();
                error.printStackTrace();

            }
        });

    }

    /**
     * Formats a millisecond timestamp with Android's DateFormat using the pattern given here.
     */
    private String getDate(long timestamp) {
        return DateFormat.format("DD/MM/yyyy", timestamp).toString();
    }

    private void init() {
        // init runs on every onStart, so the dialog is built only the first time and later starts
        // reuse it.
        if(progressDialog==null){
            progressDialog=new SpotsDialog(this,R.style.Custom);
        }
        recyclerView=findViewById(R.id.recyclerview);

        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

        }


        // A one-column grid lays out one order per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this,1));


    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
