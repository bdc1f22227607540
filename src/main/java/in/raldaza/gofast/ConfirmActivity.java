/*
 * Checkout screen: lists the cart items and shows the total along with the saved customer's name,
 * number and address. The user can override the delivery address for this order before it is
 * posted to the server. onStart runs init, which wires the views and listeners, builds the item
 * grid and calls setData to compute the static amt. The bottom button checks amt against the
 * minimum, then opens showConfirmDialog, which leads to placeOrder. placeOrder sends the cart and
 * ADDRESS; on success it empties the cart table and closes the screen.
 */
package in.raldaza.gofast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import in.raldaza.gofast.Model.CartProductItem_model;
import in.raldaza.gofast.Model.Customer;
import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.MyToast;
import in.raldaza.gofast.Utility.SharedPref;

import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmActivity extends BaseActivity {
    /**
     * Static, so the value is shared by every instance and outlives a single start. setData resets
     * it to 0 before summing, and the minimum-order check reads it.
     */
    static double amt;
    RecyclerView recyclerView;
    Toolbar toolbar;

    TextView txt_amount,edt_name,edt_address,edt_number,txt_edit_address;
    RelativeLayout layout_cofirm;

    /**
     * Delivery address sent with the order. init sets it from the saved customer, and the edit
     * dialog can replace it.
     */
    public String ADDRESS;

    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
    }

    @Override
    protected void onStart() {
        super.onStart();
        init();
    }

    private void setRecyclerview() {
        // Each item shows its name with underscores turned into spaces, its quantity and its
        // image, in the two-column grid set up in init. Prices are not shown here.
        List<CartProductItem_model> items = CartProductItem_model.listAll(CartProductItem_model.class);
        SlimAdapter.create().register(R.layout.cart_confirmation_product, new SlimInjector<CartProductItem_model>() {
            @Override
            public void onInject(CartProductItem_model data, IViewInjector injector) {
                injector.text(R.id.txt_name, data.getProduct_name().replaceAll("_"," "))
                        .text(R.id.txt_quantity,"Quantity: "+data.getProduct_quantity());



                Glide.with(ConfirmActivity.this).load(data.getProduct_image()).into((ImageView)injector.findViewById(R.id.img_product));

            }
        }).updateData(items).attachTo(recyclerView);
    }

    private void init() {
        // Because this runs from onStart, an address entered through the edit dialog is replaced
        // by the saved one whenever the screen starts again.
        ADDRESS=new SharedPref(this).getCustomer().getAddress();
        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        txt_edit_address=findViewById(R.id.txt_edit);

        // Progress dialog shown by placeOrder while the order request is in flight.
        progressDialog=new SpotsDialog(this,R.style.Custom);

        txt_amount=findViewById(R.id.txt_amount);
        edt_name=findViewById(R.id.edt_name);
        edt_number=findViewById(R.id.edt_number);
        edt_address=findViewById(R.id.edt_address);
       recyclerView=findViewById(R.id.recyclerview_items);
        layout_cofirm =findViewById(R.id.lay_bottom);

        recyclerView.setLayoutManager(new GridLayoutManager(ConfirmActivity.this,2));

        layout_cofirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Orders under 50.00 are refused. A cart totalling 45.0 shows the minimum-order
                // message, while 50.0 goes on to the confirmation dialog.
                if(amt<50.00){
                    Toast.makeText(ConfirmActivity.this,getResources().getString(R.string.minium_order_amount),Toast.LENGTH_SHORT).show();
                }
                else {
                    showConfirmDialog();
                }
            }
        });
        setRecyclerview();
        setData();

        txt_edit_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ConfirmActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_new_address);
                dialog.show();

                final TextView txt_old_address = dialog.findViewById(R.id.txt_old_address);
                final EditText editText_new_address=dialog.findViewById(R.id.edt_address);

                final Button btn_change = dialog.findViewById(R.id.btn_change);
                Button btn_cancel = dialog.findViewById(R.id.btn_cancel);


                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });


                // The dialog shows the stored customer address as the old value, not ADDRESS, so
                // an override entered earlier does not appear here.
                txt_old_address.setText(new SharedPref(ConfirmActivity.this).getCustomer().getAddress());

                btn_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String new_address=editText_new_address.getText().toString();
                        // TextUtils.isEmpty covers both null and "". Input made only of spaces
                        // still passes.
                        if(TextUtils.isEmpty(new_address)||new_address.equals("")){
                            new MyToast(ConfirmActivity.this,"Kindly enter correct address");
                        }
                        else {
                            // Only the ADDRESS field changes. The stored customer record and the
                            // address text on screen stay as they were.
                            ADDRESS=new_address;
                            dialog.dismiss();
                        }
                    }
                });
            }
        });




    }

    private void showConfirmDialog() {

        final Dialog dialog = new Dialog(ConfirmActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_order_confirm);
        dialog.show();

        Button cancel=dialog.findViewById(R.id.btn_cancel);
        Button confirm=dialog.findViewById(R.id.btn_confirm);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // placeOrder starts an asynchronous request and returns at once, so this dialog
                // closes before the server answers; the progress dialog covers the wait.
                placeOrder();
                dialog.dismiss();
            }
        });

    }

    public void placeOrder(){

        progressDialog.show();

        List<CartProductItem_model> items = CartProductItem_model.listAll(CartProductItem_model.class);

        JSONObject jObject=new JSONObject();
        JSONArray j=new JSONArray();
        // Each cart row becomes one object holding its product, category and subcategory ids and
        // its quantity. A row whose put throws is left out, and the others are still sent.
        for(CartProductItem_model i:items){
            try {
                JSONObject data = new JSONObject();
                data.put("product_id", i.getProduct_id());
                data.put("category_id", i.getCategory_id());
                data.put("subcategory_id", i.getSubcategory_id());
                data.put("product_quantity", i.getProduct_quantity());
                j.put(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        try {

            // The payload has the form {"data":[...],"customers_id":...,"order_address":...}.
            // order_address comes from ADDRESS, which may be the override from the edit dialog.
            jObject.put("data",j);
            jObject.put("customers_id",new SharedPref(this).getCustomer().getId());
            jObject.put("order_address",ADDRESS);
            Log.d("myjson", jObject.toString());

            // the order is sent as Base64-encoded JSON in a single form field
            byte[] data = Base64.encodeBase64(jObject.toString().getBytes());
            String encoded_json = new String(data);
            RequestParams params=new RequestParams();
            params.put("all_data",encoded_json);

            AsyncHttpClient client=new AsyncHttpClient();
            // The handler's callbacks run only after the server responds or the request fails, so
            // everything after the order is sent happens in them.
            client.post(CommonString.place_order_API, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    Log.d("res",new String(responseBody));
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject=new JSONObject(new String(responseBody));
                        // The server answers with JSON carrying a boolean status. True clears
                        // every stored cart row and finishes, which returns to the previous
                        // screen. False shows the server's message and leaves the cart intact. A
                        // missing status or an unparsable body lands in the JSONException branch.
                        if(jsonObject.getBoolean("status")){
                            new MyToast(ConfirmActivity.this,"Order placed");
                            CartProductItem_model.deleteAll(CartProductItem_model.class);
                            finish();
                        }

                        else {
                            new MyToast(ConfirmActivity.this,jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        new MyToast(ConfirmActivity.this,"Error! Try again later");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A network failure hides the progress dialog and tells the user.
                    progressDialog.hide();
                    error.printStackTrace();
                    new MyToast(ConfirmActivity.this,"Error! Try again later");

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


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

    /**
     * Sums unit price times parsed quantity into amt: 2 x 30.0 plus 1 x 12.5 gives 72.5, shown as
     * "Rs. 72.5". It then fills the contact fields from the saved customer. A quantity that fails
     * to parse stops the loop, so amt keeps the partial sum and none of the labels are set.
     */
    private void setData() {
        List<CartProductItem_model> items = CartProductItem_model.listAll(CartProductItem_model.class);
        try {
            amt=0.00;
            for(CartProductItem_model i:items){

                Log.d("name",i.getProduct_name());
               amt+=i.getProduct_price_unit()*Long.parseLong(i.getProduct_quantity());
            }
            txt_amount.setText("Rs. "+amt);

            Customer c=new SharedPref(ConfirmActivity.this).getCustomer();

            edt_name.setText(c.getName());
            edt_address.setText(c.getAddress());
            edt_number.setText(c.getNumber());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
