/*
 * Shows the home screen. On creation it wires the search, cart, history and log-out buttons, then
 * posts to the category endpoint and fills a one-column list with category names from the answer.
 * Tapping a name starts ItemActivity with that category's id under the extra "category". Log out
 * writes NO to IS_LOGGED_IN before returning to LoginActivity. The dialog in progressDialog covers
 * the screen from the request until either callback runs.
 */
package in.raldaza.gofast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.MyToast;
import in.raldaza.gofast.Utility.SharedPref;

import java.util.ArrayList;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: lists the categories and leads to search, cart, order history and log out.
 */
public class MainActivity extends BaseActivity {
    RecyclerView recyclerView;
    /**
     * Shown for the length of the category request. Both onSuccess and onFailure dismiss it first,
     * so it comes down whatever the answer is.
     */
    private AlertDialog progressDialog;
    /**
     * Holds the category objects of the last good answer. The adapter is given this same list.
     */
    ArrayList<JSONObject> arrayList_category = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        progressDialog = new SpotsDialog(this, R.style.Custom);
        recyclerView = findViewById(R.id.recyclerview);
        // A grid with a single column lays the categories out as one vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        open(R.id.btn_search, SearchActivity.class);
        open(R.id.cart_item, CartActivity.class);
        open(R.id.btn_history, HistoryActivity.class);
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Log out marks the user as logged out before opening LoginActivity, so the login
                // screen does not go straight back on. finish then drops the home screen from the
                // back stack.
                new SharedPref(MainActivity.this).SaveData(CommonString.IS_LOGGED_IN, CommonString.NO);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        });
        fetch_category();
    }

    /**
     * Makes the view with the given id start the given activity when clicked. The class is final
     * so the anonymous listener can capture it.
     */
    private void open(int id, final Class<?> activity) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }

    private void fetch_category() {
        // The dialog goes up before the request is sent, and it stays up until one of the two
        // callbacks dismisses it.
        progressDialog.show();
        new AsyncHttpClient().post(CommonString.all_category_API, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressDialog.dismiss();
                Log.d("category", new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    // A false status means the server refused. Its message is toasted, and the
                    // list keeps whatever it held before.
                    if (!jsonObject.getBoolean("status")) {
                        new MyToast(MainActivity.this, jsonObject.getString("message"));
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // The list is cleared before the refill, so a repeated fetch does not
                    // duplicate categories.
                    arrayList_category.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayList_category.add(jsonArray.getJSONObject(i));
                    }
                    // A new adapter is built and attached on every good answer. It puts each
                    // category_name into txt_name and sets the click on that same view.
                    SlimAdapter.create().register(R.layout.category_item, new SlimInjector<JSONObject>() {
                        @Override
                        public void onInject(final JSONObject data, IViewInjector injector) {
                            injector.text(R.id.txt_name, data.optString("category_name"));
                            injector.findViewById(R.id.txt_name).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(MainActivity.this, ItemActivity.class);
                                    // The id is sent as a long; optLong gives 0 when category_id
                                    // is missing or not a number.
                                    intent.putExtra("category", data.optLong("category_id"));
                                    startActivity(intent);
                                }
                            });
                        }
                    }).updateData(arrayList_category).attachTo(recyclerView);
                } catch (JSONException e) {
                    // A body that is not JSON, or one that lacks status or data, lands here, and
                    // the user sees only a generic toast.
                    e.printStackTrace();
                    new MyToast(MainActivity.this, "Error");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP errors also dismiss the dialog first, then show the same
                // generic toast.
                progressDialog.dismiss();
                error.printStackTrace();
                new MyToast(MainActivity.this, "Error");
            }
        });
    }
}
