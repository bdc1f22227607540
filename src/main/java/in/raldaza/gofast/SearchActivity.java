/*
 * Lets the user search products by keyword, shows the results with an add-to-cart control on each
 * row, and keeps a cart-count badge up to date. init runs on every onStart: it wires the views,
 * the toolbar, the cart button and the search button, then refreshes the badge. A search posts the
 * keyword, parses the JSON reply into product_modelArrayList and binds it to the list. Each row's
 * add action checks the locally stored CartProductItem_model rows for the product id, saves a new
 * row if it is absent, then calls set_cart_count.
 */
package in.raldaza.gofast;

import am.appwise.components.ni.NoInternetDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.example.circulardialog.CDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import in.raldaza.gofast.Model.CartProductItem_model;
import in.raldaza.gofast.Model.Product_model;
import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.MyToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    RecyclerView recyclerView;
    private AlertDialog progressDialog;
    /**
     * These badge views are static so the static set_cart_count can update them from anywhere.
     * They hold the views found by the most recent init.
     */
    private static TextView textView_cartcount;
    private static TextView textview_cart;
    Button search_img;
    private NoInternetDialog noInternetDialog;
    EditText editText;
    /**
     * Cleared and refilled on each successful search, then handed to the adapter as the rows to
     * show.
     */
    private ArrayList<Product_model> product_modelArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running init from onStart repeats it each time the screen becomes visible, for example
        // on return from CartActivity. That refreshes the cart badge after the cart was edited
        // elsewhere.
        init();
    }

    private void init() {
        textview_cart = findViewById(R.id.txt_cart);
        textView_cartcount = findViewById(R.id.txt_cart_item_count);
        this.recyclerView = findViewById(R.id.recyclerview);
        // A grid with a span of one lays the results out as a single column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // The null check keeps one progress dialog across repeated onStart calls instead of
        // building a new one each time.
        if (this.progressDialog == null) {
            this.progressDialog = new SpotsDialog(this, R.style.Custom);
        }
        this.search_img = findViewById(R.id.img_search);
        this.editText = findViewById(R.id.edt_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.cart_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.startActivity(new Intent(SearchActivity.this, CartActivity.class));
            }
        });
        this.search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String search = SearchActivity.this.editText.getText().toString();
                // Only an empty string or exactly one space is rejected here. Other blank input,
                // such as two spaces, falls through to the length check.
                if (TextUtils.isEmpty(search) || search.equals(" ")) {
                    new MyToast(SearchActivity.this, "Enter item name");
                } else if (search.length() < 5) {
                    new MyToast(SearchActivity.this, "Enter atleast 5 keywords");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("keyword", search);
                    // The dialog is shown before the post, and both onSuccess and onFailure hide
                    // it.
                    SearchActivity.this.progressDialog.show();
                    new AsyncHttpClient().post(CommonString.search_product_API, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            SearchActivity.this.progressDialog.hide();
                            try {
                                JSONObject obj = new JSONObject(new String(responseBody));
                                // When status is true the data array is listed. When it is false
                                // the server's message field is shown instead. If status is
                                // missing, a JSONException leads to the generic error toast.
                                if (obj.getBoolean("status")) {
                                    JSONArray dataArray = obj.getJSONArray("data");
                                    // Clearing first keeps rows from an earlier search from piling
                                    // up with the new ones.
                                    SearchActivity.this.product_modelArrayList.clear();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject objdata = dataArray.getJSONObject(i);
                                        // Ids are read as numbers and stored as strings. A missing
                                        // or mistyped field throws JSONException, which drops the
                                        // whole result with an error toast.
                                        SearchActivity.this.product_modelArrayList.add(new Product_model("" + objdata.getLong("product_id"), "" + objdata.getLong("category_id"), "" + objdata.getLong("subcategory_id"), objdata.getString("product_name"), objdata.getString("product_description"), objdata.getString("product_image").trim(), objdata.getDouble("product_price_unit"), objdata.getString("product_status"), objdata.getString("product_available")));
                                    }
                                    // A new adapter is built and attached for every successful
                                    // search, replacing whatever the list showed before.
                                    SlimAdapter.create().register(R.layout.product_item, new SlimInjector<Product_model>() {
                                        @Override
                                        public void onInject(final Product_model data, IViewInjector injector) {
                                            // The price is cut at the decimal point, not rounded.
                                            // For example, 149.99 becomes "149.99", then "Rs.149".
                                            injector.text(R.id.product_name, data.getProduct_name()).text(R.id.product_detail, data.getProduct_description()).text(R.id.product_price, "Rs." + String.valueOf(data.getProduct_price_unit()).split("\\.")[0]);
                                            // The out-of-stock frame shows only when availability
                                            // is not "available".
                                            if (data.getProduct_available().equals("available")) {
                                                injector.findViewById(R.id.frame_stock).setVisibility(View.GONE);
                                            } else {
                                                injector.findViewById(R.id.frame_stock).setVisibility(View.VISIBLE);
                                            }
                                            Glide.with(SearchActivity.this).load(data.getProduct_image()).into((ImageView) injector.findViewById(R.id.product_image));
                                            final ElegantNumberButton elegantNumberButton = injector.findViewById(R.id.quantity_counter);
                                            final RelativeLayout relativeLayout = injector.findViewById(R.id.lay3);
                                            // Rows are recycled, so the range and the starting
                                            // value of 1 are set again on every bind.
                                            elegantNumberButton.setRange(1, 10);
                                            elegantNumberButton.setNumber("1");
                                            // A one-element array lets the anonymous listener
                                            // change the captured quantity. Each bind makes a
                                            // fresh one, so a recycled row does not keep an old
                                            // count.
                                            final int[] quantity = {1};
                                            elegantNumberButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
                                                @Override
                                                public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                                                    quantity[0] = newValue;
                                                }
                                            });
                                            // Only available products get an add action. The else
                                            // branch clears the listener so a recycled row that
                                            // last showed an available product cannot still add to
                                            // the cart.
                                            if (data.getProduct_available().equals("available")) {
                                                relativeLayout.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        List<CartProductItem_model> cartProductItem_list = new ArrayList<>();
                                                        try {
                                                            // If reading the cart fails, the list stays empty
                                                            // and the product is treated as not yet in the cart.
                                                            cartProductItem_list = CartProductItem_model.listAll(CartProductItem_model.class);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        Boolean isPresent = false;
                                                        // Product ids are compared as strings. The loop does
                                                        // not break, so the toast appears once for each
                                                        // matching stored row.
                                                        for (int i = 0; i < cartProductItem_list.size(); i++) {
                                                            if (cartProductItem_list.get(i).getProduct_id().equals(data.getProduct_id())) {
                                                                new MyToast(SearchActivity.this, "This item is already added to cart. You can increase quantity in cart");
                                                                isPresent = true;
                                                            }
                                                        }
                                                        if (!isPresent) {
                                                            try {
                                                                // The chosen quantity is stored as a string next to
                                                                // the unit price. Text fields are trimmed and spaces
                                                                // in the image value become underscores before
                                                                // saving.
                                                                new CartProductItem_model(data.getProduct_id(), data.getCategory_id(), data.getSubcategory_id(), "" + quantity[0], data.getProduct_name().trim(), data.getProduct_description().trim(), data.getProduct_image().replaceAll(" ", "_"), data.getProduct_price_unit(), data.getProduct_status().trim()).save();
                                                                // Sets the counter back to 1 on screen once the item
                                                                // is stored.
                                                                elegantNumberButton.setNumber("1");
                                                                new CDialog(SearchActivity.this).createAlert("Added to cart", 11, 18).setAnimation(26).setDuration(500).setTextSize(49).show();
                                                                // Updates the badge straight away rather than
                                                                // waiting for the next onStart.
                                                                SearchActivity.set_cart_count();
                                                            } catch (Exception e) {
                                                                // A failed save shows this alert and leaves both the
                                                                // cart and the badge unchanged.
                                                                new CDialog(SearchActivity.this).createAlert("Failed", 13, 18).setAnimation(26).setDuration(500).setTextSize(49).show();
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                });
                                            } else {
                                                relativeLayout.setOnClickListener(null);
                                            }
                                        }
                                    }).updateData(SearchActivity.this.product_modelArrayList).attachTo(SearchActivity.this.recyclerView);
                                    // An empty result still attaches an adapter, which clears the
                                    // old rows, and then tells the user nothing matched.
                                    if (SearchActivity.this.product_modelArrayList.size() < 1) {
                                        new MyToast(SearchActivity.this, "Item not found");
                                    }
                                    // Returning here skips the server-message toast meant for a
                                    // false status.
                                    return;
                                }
                                new MyToast(SearchActivity.this, obj.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                new MyToast(SearchActivity.this, "Error! Try again later");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // Reached on a network error or a non-success HTTP status. The raw
                            // body is not read.
                            SearchActivity.this.progressDialog.hide();
                            new MyToast(SearchActivity.this, "Error! Try again later");
                            error.printStackTrace();
                        }
                    });
                }
            }
        });
        // Sets the badge from stored rows whenever the screen starts, before any search runs.
        set_cart_count();
    }

    /**
     * Counts the stored cart rows by stepping through the findAll iterator. A count of 1 gives
     * "Item", and any other count, including 0, gives "Items". If the lookup throws, the number
     * shows "0" and the label keeps its last text.
     */
    public static void set_cart_count() {
        try {
            Iterator<CartProductItem_model> iter = CartProductItem_model.findAll(CartProductItem_model.class);
            int cart_count = 0;
            while (iter.hasNext()) {
                cart_count++;
                iter.next();
            }
            Log.d("count", cart_count + "");
            textView_cartcount.setText(cart_count + "");
            if (cart_count == 1) {
                textview_cart.setText("Item");
            } else {
                textview_cart.setText("Items");
            }
        } catch (Exception e) {
            e.printStackTrace();
            textView_cartcount.setText("0");
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act exactly like the back key.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
