/*
 * Shows the products of one category, chosen by the "category" long extra on the starting intent,
 * split into subcategory panes that the user picks from a spinner. onCreate posts the category id
 * to the subcategory API. A successful reply refills the shared
 * CommonString.arrayList_subcategory, with an "ALL" entry first, and only then builds the spinner
 * from that list. Each spinner selection swaps in a PlaceholderFragment, which posts to the
 * product API, lists the results in a RecyclerView and lets the user save available products as
 * cart rows. The cart badge is recounted by the static set_cart_count whenever the activity starts
 * and after each add, through static TextView fields shared with the fragment.
 */
package in.raldaza.gofast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ThemedSpinnerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.example.circulardialog.CDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.wang.avi.AVLoadingIndicatorView;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import in.raldaza.gofast.Model.CartProductItem_model;
import in.raldaza.gofast.Model.Product_model;
import in.raldaza.gofast.Model.SubCategoryModel;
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

/**
 * Screen that hosts the toolbar, the subcategory spinner and the R.id.container frame into which
 * each selected pane is placed.
 */
public class ItemActivity extends BaseActivity {

    ImageView goBack_img;
    /**
     * Static so that set_cart_count, which the nested fragment calls without any activity
     * reference, can reach the badge views. They hold the views found by the most recent onCreate
     * and are null before any onCreate has run.
     */
    static TextView textview_cart, textView_cartcount;
    /**
     * Blocking dialog shown only while the subcategory request is in flight. Both response
     * callbacks dismiss it.
     */
    private AlertDialog progressDialog;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item);
        goBack_img = findViewById(R.id.goBack);
        textview_cart = findViewById(R.id.txt_cart);
        textView_cartcount = findViewById(R.id.txt_cart_item_count);
        progressDialog = new SpotsDialog(this, R.style.Custom);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar here only because setSupportActionBar ran on the
        // line before.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // A missing extra gives -1. In that case no request is sent, the shared subcategory list
        // is not refilled and the spinner is never given an adapter.
        long category = getIntent().getLongExtra("category", -1);
        Log.d("category", "" + category);
        if (category != -1) {
            fetch_subcategory(category);
        }
    }

    @Override
    protected void onStart() {
        // Listeners are attached and the badge is recounted in onStart, so the count is refreshed
        // each time the screen becomes visible again, for example on return from the cart screen.
        super.onStart();
        findViewById(R.id.cart_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCart();
            }
        });
        goBack_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        set_cart_count();
    }

    /**
     * Counts the stored cart rows by walking the iterator returned by findAll, then writes the
     * number and a singular or plural label. One row gives "1" and "Item"; zero or three rows give
     * "0" or "3" and "Items". Any exception while reading shows "0" and leaves the label text
     * unchanged.
     */
    public static void set_cart_count() {
        try {
            Iterator<CartProductItem_model> iterator = CartProductItem_model.findAll(CartProductItem_model.class);
            int total_count = 0;
            while (iterator.hasNext()) {
                total_count++;
                iterator.next();
            }
            Log.d("count", "" + total_count);
            textView_cartcount.setText("" + total_count);
            if (total_count == 1) {
                textview_cart.setText("Item");
            } else {
                textview_cart.setText("Items");
            }
        } catch (Exception e) {
            e.printStackTrace();
            textView_cartcount.setText("0");
        }
    }

    /**
     * Opens the cart screen on top of this one. When the user comes back, onStart recounts the
     * badge.
     */
    public void OpenCart() {
        Intent intent = new Intent(ItemActivity.this, CartActivity.class);
        startActivity(intent);
    }

    /**
     * Posts category_id as a form parameter. The reply is parsed as JSON with a boolean "status",
     * a "data" array of subcategories and a "message" that is shown when status is false. A body
     * that is not valid JSON, or that lacks one of these fields, ends in the JSONException branch
     * with a generic "Error" toast. A network or HTTP failure shows the same toast through
     * onFailure.
     */
    private void fetch_subcategory(long category_id) {
        final RequestParams params = new RequestParams();
        params.put("category_id", category_id);
        progressDialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(CommonString.all_subcategory_API, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is dismissed before parsing, so a parse error cannot leave it on
                // screen.
                progressDialog.dismiss();
                Log.d("sub_category", new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(new String(responseBody));
                    if (jsonObject.getBoolean("status")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The shared list is cleared and re-seeded with a placeholder whose ids
                        // are 0 and 0 and whose name is "ALL". This makes spinner position 0 the
                        // combined pane, and position n the n-th subcategory in response order.
                        CommonString.arrayList_subcategory.clear();
                        CommonString.arrayList_subcategory.add(0, new SubCategoryModel(0, 0, "ALL"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            // A missing id or name throws JSONException, which drops the rest of
                            // the array and shows "Error". The list then holds "ALL" plus the
                            // entries read so far, and setSpinner is not called.
                            long subcategory_id = jsonObject.getLong("subcategory_id");
                            long category_id = jsonObject.getLong("category_id");
                            String subcategory_name = jsonObject.getString("subcategory_name");
                            SubCategoryModel model = new SubCategoryModel(subcategory_id, category_id, subcategory_name);
                            CommonString.arrayList_subcategory.add(model);
                        }
                        // Runs only after the shared list has been rebuilt, because the spinner
                        // names and the fragment's id lookups both read that list by position.
                        setSpinner();
                    } else {
                        // status false: the server's message is shown, and the shared list and the
                        // spinner are left as they were.
                        new MyToast(ItemActivity.this, jsonObject.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    new MyToast(ItemActivity.this, "Error");
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                error.printStackTrace();
                new MyToast(ItemActivity.this, "Error");
            }
        });
    }

    /**
     * Copies the names in list order, so spinner position i and list index i always refer to the
     * same subcategory. PlaceholderFragment relies on this when it looks up ids by position.
     */
    private void setSpinner() {
        String[] subCategories = new String[CommonString.arrayList_subcategory.size()];

        for (int i = 0; i < CommonString.arrayList_subcategory.size(); i++)
            subCategories[i] = CommonString.arrayList_subcategory.get(i).getSubcategory_name();

        // Fewer than two names means the reply held no subcategories and only "ALL" exists. The
        // dialog is shown, but the spinner below is still built with that single entry.
        if(subCategories.length<2)
        {
            showDataDialog();
        }

        Spinner spinner = findViewById(R.id.spinner);
        // The toolbar's context is passed so that the adapter's drop-down helper inflates rows
        // with that context's theme.
        spinner.setAdapter(new MyAdapter(toolbar.getContext(), subCategories));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection replaces the pane with a new fragment for that position. The old
                // fragment's views are dropped, and the new one starts its own requests from
                // scratch.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, PlaceholderFragment.newInstance(position))
                        .commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The dialog cannot be cancelled and has no title. Its only way out is the back button, which
     * finishes the whole activity rather than just closing the dialog. It is shown before its
     * views are looked up; setContentView has already attached the layout, so findViewById can
     * find them.
     */
    private void showDataDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.subcategory_not_found_dialog);
        dialog.show();

        TextView txt3 = dialog.findViewById(R.id.txt3);
        Button btn_back = dialog.findViewById(R.id.btn_back);

        txt3.setText("Sorry but we can not find any data of this menu. Kindly go back and select any other category.");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The framework recreates fragments through a public no-argument constructor. This is why
         * the position travels in the arguments bundle instead of through a constructor parameter.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Storing the position in the arguments keeps it across recreation. onCreateView reads
            // it back under the same key.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Every view creation starts with an empty product list and sends new requests.
            // Nothing is cached between panes.
            View rootView = inflater.inflate(R.layout.fragment_item, container, false);
            final ArrayList<Product_model> arrayList_product = new ArrayList<>();

            final AVLoadingIndicatorView progressBar = rootView.findViewById(R.id.progressBar);

            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview_item);
            // A span count of 1 makes the grid a single-column list.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));

            // getArguments is non-null only for instances built through newInstance, so creating
            // the fragment by other means would fail here.
            int position = getArguments().getInt(ARG_SECTION_NUMBER);
            // "ALL" entry: load the products of every subcategory
            if (position == 0) {
                // Sends one request per list entry, including the "ALL" placeholder whose ids are
                // 0 and 0, and all requests run at once. The progress bar is shown for each and
                // hidden by whichever response arrives first, so it can disappear while other
                // requests are still pending.
                for (SubCategoryModel model : CommonString.arrayList_subcategory) {
                    long subcategory_id = model.getSubcategory_id();
                    long category_id = model.getCategory_id();
                    final RequestParams params = new RequestParams();
                    params.put("category_id", category_id);
                    params.put("subcategory_id", subcategory_id);
                    progressBar.setVisibility(View.VISIBLE);

                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(CommonString.all_product_API, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            progressBar.setVisibility(View.GONE);
                            JSONObject jsonObject;
                            Log.d("products", new String(responseBody));
                            try {
                                jsonObject = new JSONObject(new String(responseBody));
                                if (jsonObject.getBoolean("status")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    // Each successful response appends to the same
                                    // arrayList_product without clearing it, then attaches a new
                                    // SlimAdapter over everything gathered so far. With three
                                    // subcategories returning 2, 0 and 5 products, the pane ends
                                    // up showing 7 rows, in arrival order. A reply with status
                                    // false adds nothing and shows no message.
                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        jsonObject = jsonArray.getJSONObject(i);
                                        // Ids are read as numbers and turned into text: 42 becomes
                                        // "42". The cart's duplicate check later compares these
                                        // strings with equals.
                                        String product_id = "" + jsonObject.getLong("product_id");
                                        String category_id = "" + jsonObject.getLong("category_id");
                                        String subcategory_id = "" + jsonObject.getLong("subcategory_id");
                                        String product_name = jsonObject.getString("product_name");
                                        String product_description = jsonObject.getString("product_description");
                                        double product_price = jsonObject.getDouble("product_price_unit");
                                        String product_status = jsonObject.getString("product_status");
                                        String product_image = jsonObject.getString("product_image");
                                        String product_available = jsonObject.getString("product_available");

                                        // The image URL is trimmed here, so surrounding spaces
                                        // never reach Glide or the cart row.
                                        Product_model product_model = new Product_model(product_id,
                                                category_id,
                                                subcategory_id,
                                                product_name,
                                                product_description,
                                                product_image.trim(),
                                                product_price,
                                                product_status,
                                                product_available);
                                        arrayList_product.add(product_model);
                                    }

                                    SlimAdapter.create()
                                            .register(R.layout.product_item, new SlimInjector<Product_model>() {
                                                @Override
                                                public void onInject(final Product_model data, IViewInjector injector) {
                                                    // The price is shown without its fraction by
                                                    // splitting the double's text at the first dot. For
                                                    // example, 149.5 prints as "149.5", the split keeps
                                                    // "149", and the row shows "Rs.149". A price of
                                                    // 120.0 shows "Rs.120". This truncates and never
                                                    // rounds.
                                                    injector.text(R.id.product_name, data.getProduct_name())
                                                            .text(R.id.product_detail, data.getProduct_description())
                                                            .text(R.id.product_price, "Rs." + ("" + data.getProduct_price_unit()).split("\\.")[0]);

                                                    Glide.with(getContext())
                                                            .load(data.getProduct_image())
                                                            .into((ImageView) injector.findViewById(R.id.product_image));

                                                    // Rows are recycled, so every bind resets the
                                                    // counter to 1 within a range of 1 to 10. Otherwise
                                                    // a reused view could carry the previous product's
                                                    // quantity.
                                                    final ElegantNumberButton elegantNumberButton = injector.findViewById(R.id.quantity_counter);
                                                    RelativeLayout btn_addToCart = injector.findViewById(R.id.lay3);

                                                    elegantNumberButton.setRange(1, 10);
                                                    elegantNumberButton.setNumber("1");
                                                    // A one-element array serves as a mutable holder,
                                                    // because anonymous classes can capture only
                                                    // effectively final locals. The value-change
                                                    // listener writes it and the add handler reads it
                                                    // when clicked.
                                                    final int[] quantity = {1};
                                                    elegantNumberButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
                                                        @Override
                                                        public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                                                            quantity[0] = newValue;
                                                        }
                                                    });

                                                    // Only the exact string "available" enables adding
                                                    // to the cart. Any other value shows the
                                                    // out-of-stock frame, and the add button's click
                                                    // listener is removed.
                                                    if (data.getProduct_available().equals("available")) {
                                                        injector.findViewById(R.id.frame_stock).setVisibility(View.GONE);
                                                        btn_addToCart.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                // If reading the cart throws, the list stays empty.
                                                                // No duplicate is then found and the save below is
                                                                // still attempted. An SQLiteException is logged
                                                                // under its own tag before the general catch.
                                                                List<CartProductItem_model> datalist = new ArrayList<>();
                                                                try {
                                                                    datalist = CartProductItem_model.listAll(CartProductItem_model.class);
                                                                } catch (SQLiteException e) {
                                                                    Log.e("exception type", "sqlite exception");
                                                                    e.printStackTrace();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                                // Matching is by product id string. The loop does
                                                                // not stop early, so each stored row with the same
                                                                // id shows another toast.
                                                                Boolean isPresent = false;
                                                                for (int i = 0; i < datalist.size(); i++) {
                                                                    if (datalist.get(i).getProduct_id().equals(data.getProduct_id())) {
                                                                        new MyToast(getContext(), "This item is already added to cart. You can increase quantity in cart");
                                                                        isPresent = true;
                                                                    }
                                                                }
                                                                // Only a product not already in the cart is saved.
                                                                // The chosen quantity is stored as text, and spaces
                                                                // in the image path are replaced by underscores:
                                                                // "red shirt.jpg" becomes "red_shirt.jpg".
                                                                if (!isPresent) {
                                                                    try {
                                                                        new CartProductItem_model(data.getProduct_id(),
                                                                                data.getCategory_id(),
                                                                                data.getSubcategory_id(),
                                                                                "" + quantity[0],
                                                                                data.getProduct_name().trim(),
                                                                                data.getProduct_description().trim(),
                                                                                data.getProduct_image().replaceAll(" ", "_"),
                                                                                data.getProduct_price_unit(),
                                                                                data.getProduct_status().trim()).save();
                                                                        // After a successful save the counter returns to 1,
                                                                        // so the next add starts from the default quantity.
                                                                        elegantNumberButton.setNumber("1");
                                                                        new CDialog(getContext())
                                                                                .createAlert("Added to cart",
                                                                                        11,
                                                                                        18)
                                                                                .setAnimation(26)
                                                                                .setDuration(500)
                                                                                .setTextSize(49).show();
                                                                        // Recounts through the static badge views, so the
                                                                        // activity's toolbar updates without any reference
                                                                        // from this fragment.
                                                                        set_cart_count();
                                                                    } catch (Exception e) {
                                                                        // Any exception from the trims, the constructor or
                                                                        // save ends here. The alert reports failure, and the
                                                                        // counter keeps its value.
                                                                        new CDialog(getContext())
                                                                                .createAlert("Failed",
                                                                                        13,
                                                                                        18)
                                                                                .setAnimation(26)
                                                                                .setDuration(500)
                                                                                .setTextSize(49).show();
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    } else {
                                                        // Clearing the listener matters because rows are
                                                        // recycled. A view that last showed an available
                                                        // product would otherwise keep that product's add
                                                        // handler.
                                                        injector.findViewById(R.id.frame_stock).setVisibility(View.VISIBLE);
                                                        btn_addToCart.setOnClickListener(null);
                                                    }
                                                }
                                            })
                                            .updateData(arrayList_product)
                                            .attachTo(recyclerView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            // A failure only hides the progress bar; the pane shows nothing and no
                            // message.
                            error.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
            // A single subcategory; a pane restored before the list is fetched again stays empty
            // until the spinner replaces it
            else if (position < CommonString.arrayList_subcategory.size()) {
                // Ids are looked up at the spinner position in the shared list, which matches the
                // spinner order built in setSpinner.
                long subcategory_id = CommonString.arrayList_subcategory.get(position).getSubcategory_id();
                long category_id = CommonString.arrayList_subcategory.get(position).getCategory_id();
                final RequestParams params = new RequestParams();
                params.put("category_id", category_id);
                params.put("subcategory_id", subcategory_id);
                progressBar.setVisibility(View.VISIBLE);

                // Only this one response fills the pane, so its product list is cleared and
                // rebuilt from the reply alone.
                final AsyncHttpClient client = new AsyncHttpClient();
                client.post(CommonString.all_product_API, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        progressBar.setVisibility(View.GONE);
                        JSONObject jsonObject;
                        Log.d("products", new String(responseBody));
                        try {
                            jsonObject = new JSONObject(new String(responseBody));
                            if (jsonObject.getBoolean("status")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                // The clear keeps this pane's list to exactly the rows of the
                                // latest reply.
                                arrayList_product.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    jsonObject = jsonArray.getJSONObject(i);
                                    String product_id = "" + jsonObject.getLong("product_id");
                                    String category_id = "" + jsonObject.getLong("category_id");
                                    String subcategory_id = "" + jsonObject.getLong("subcategory_id");
                                    String product_name = jsonObject.getString("product_name");
                                    String product_description = jsonObject.getString("product_description");
                                    double product_price = jsonObject.getDouble("product_price_unit");
                                    String product_status = jsonObject.getString("product_status");
                                    String product_image = jsonObject.getString("product_image");
                                    String product_available = jsonObject.getString("product_available");

                                    Product_model product_model = new Product_model(product_id,
                                            category_id,
                                            subcategory_id,
                                            product_name,
                                            product_description,
                                            product_image.trim(),
                                            product_price,
                                            product_status,
                                            product_available);
                                    arrayList_product.add(product_model);
                                }

                                SlimAdapter.create()
                                        .register(R.layout.product_item, new SlimInjector<Product_model>() {
                                            @Override
                                            public void onInject(final Product_model data, IViewInjector injector) {
                                                injector.text(R.id.product_name, data.getProduct_name())
                                                        .text(R.id.product_detail, data.getProduct_description())
                                                        .text(R.id.product_price, "Rs." + ("" + data.getProduct_price_unit()).split("\\.")[0]);

                                                // Any value other than the exact string "available"
                                                // shows the out-of-stock frame. The same rule below
                                                // decides whether adding to the cart is enabled.
                                                if (data.getProduct_available().equals("available")) {
                                                    injector.findViewById(R.id.frame_stock).setVisibility(View.GONE);
                                                } else {
                                                    injector.findViewById(R.id.frame_stock).setVisibility(View.VISIBLE);
                                                }

                                                Glide.with(getContext())
                                                        .load(data.getProduct_image())
                                                        .into((ImageView) injector.findViewById(R.id.product_image));

                                                final ElegantNumberButton elegantNumberButton = injector.findViewById(R.id.quantity_counter);
                                                RelativeLayout btn_addToCart = injector.findViewById(R.id.lay3);

                                                // The counter is reset on every bind for the same
                                                // recycling reason as in the combined pane. The
                                                // array holds the quantity that the click handler
                                                // reads.
                                                elegantNumberButton.setRange(1, 10);
                                                elegantNumberButton.setNumber("1");
                                                final int[] quantity = {1};
                                                elegantNumberButton.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
                                                    @Override
                                                    public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                                                        quantity[0] = newValue;
                                                    }
                                                });

                                                if (data.getProduct_available().equals("available")) {
                                                    btn_addToCart.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            List<CartProductItem_model> datalist = new ArrayList<>();
                                                            try {
                                                                // Unlike the combined pane, every exception is
                                                                // handled in one catch. A failed read leaves the
                                                                // list empty, so the save is still attempted.
                                                                datalist = CartProductItem_model.listAll(CartProductItem_model.class);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            // Duplicate ids block the save and show one toast
                                                            // per matching stored row.
                                                            Boolean isPresent = false;
                                                            for (int i = 0; i < datalist.size(); i++) {
                                                                if (datalist.get(i).getProduct_id().equals(data.getProduct_id())) {
                                                                    new MyToast(getContext(), "This item is already added to cart. You can increase quantity in cart");
                                                                    isPresent = true;
                                                                }
                                                            }
                                                            if (!isPresent) {
                                                                try {
                                                                    // This saves the same cart row as the combined pane:
                                                                    // the quantity as text, trimmed name, description
                                                                    // and status, and the image path with spaces turned
                                                                    // into underscores.
                                                                    new CartProductItem_model(data.getProduct_id(),
                                                                            data.getCategory_id(),
                                                                            data.getSubcategory_id(),
                                                                            "" + quantity[0],
                                                                            data.getProduct_name().trim(),
                                                                            data.getProduct_description().trim(),
                                                                            data.getProduct_image().replaceAll(" ", "_"),
                                                                            data.getProduct_price_unit(),
                                                                            data.getProduct_status().trim()).save();
                                                                    elegantNumberButton.setNumber("1");
                                                                    new CDialog(getContext())
                                                                            .createAlert("Added to cart",
                                                                                    11,
                                                                                    18)
                                                                            .setAnimation(26)
                                                                            .setDuration(500)
                                                                            .setTextSize(49).show();
                                                                    // The badge is recounted right after a successful
                                                                    // save.
                                                                    set_cart_count();
                                                                } catch (Exception e) {
                                                                    new CDialog(getContext())
                                                                            .createAlert("Failed",
                                                                                    13,
                                                                                    18)
                                                                            .setAnimation(26)
                                                                            .setDuration(500)
                                                                            .setTextSize(49).show();
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // Removing the listener stops a recycled row from
                                                    // keeping an add handler that belonged to an
                                                    // available product.
                                                    btn_addToCart.setOnClickListener(null);
                                                }
                                            }
                                        })
                                        .updateData(arrayList_product)
                                        .attachTo(recyclerView);

                                // The empty check comes after the adapter is attached, so an empty
                                // reply still replaces the list with nothing before telling the
                                // user.
                                if (arrayList_product.size() < 1) {
                                    new MyToast(getContext(), "Item not found");
                                }
                            } else {
                                // status false: the server's message is shown and the list is left
                                // unattached.
                                new MyToast(getContext(), jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        error.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            // When the position is beyond the shared list, no request is sent and this view is
            // returned empty.
            return rootView;
        }
    }

    // Adapter for the spinner
    private static class MyAdapter extends ArrayAdapter<String> implements ThemedSpinnerAdapter {
        /**
         * Supplies the inflater and theme for drop-down rows, so they can follow a theme that
         * differs from the closed spinner's context.
         */
        private final ThemedSpinnerAdapter.Helper mDropDownHelper;

        public MyAdapter(Context context, String[] objects) {
            // spinner_textview is used both for the closed spinner and for the drop-down rows
            // built below.
            super(context, R.layout.spinner_textview, objects);
            mDropDownHelper = new ThemedSpinnerAdapter.Helper(context);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView == null) {
                // Inflate the drop down using the helper's LayoutInflater
                LayoutInflater inflater = mDropDownHelper.getDropDownViewInflater();
                view = inflater.inflate(R.layout.spinner_textview, parent, false);
            } else {
                view = convertView;
            }

            TextView textView = view.findViewById(android.R.id.text1);
            textView.setText(getItem(position));

            return view;
        }

        @Override
        public Resources.Theme getDropDownViewTheme() {
            // Delegates to the helper, which holds the theme the spinner last set.
            return mDropDownHelper.getDropDownViewTheme();
        }

        @Override
        public void setDropDownViewTheme(Resources.Theme theme) {
            // Stores the theme in the helper, and later drop-down inflations use it.
            mDropDownHelper.setDropDownViewTheme(theme);
        }
    }
}
