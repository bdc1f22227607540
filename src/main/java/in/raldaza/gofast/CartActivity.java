/*
 * Shows the stored cart rows and lets the user delete an item or change its quantity. It keeps a
 * running total and opens ConfirmActivity when that total is above zero. Every refresh reads all
 * CartProductItem_model rows from storage again. onStart calls init and then setData. Each delete
 * or quantity change writes the row and calls setData, which recomputes the total through
 * setAmount and attaches a fresh adapter. No cart state is kept in memory between refreshes, so
 * the stored rows drive both the list and the total.
 */
package in.raldaza.gofast;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;

import in.raldaza.gofast.Model.CartProductItem_model;
import in.raldaza.gofast.Utility.MyToast;

import java.util.ArrayList;
import java.util.List;

import net.idik.lib.slimadapter.SlimAdapter;
import net.idik.lib.slimadapter.SlimInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

public class CartActivity extends BaseActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    TextView text_amount;


    public int AMOUNT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // init and setData run on every start, not only on creation. Coming back after
        // ConfirmActivity has placed an order and cleared the table therefore reloads an empty
        // cart and shows the empty-cart toast.
        init();
        setData();
    }

    private void init() {
        text_amount=findViewById(R.id.amt);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        findViewById(R.id.lay_bottom).setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View view) {
                // The total is recomputed from storage rather than read from the label. A total of
                // 0 (empty cart) shows a toast, a positive total opens ConfirmActivity, and a
                // negative total does nothing.
                double a= setAmount();
                if(a==0){
                    new MyToast(CartActivity.this,"No item added in cart");
                }
                else if(a>0) {
                    Intent intent = new Intent(CartActivity.this, ConfirmActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setData() {
        List<CartProductItem_model> items = new ArrayList<>();

        // If listAll throws, items stays the empty list, so the empty-cart toast appears and an
        // empty adapter is attached.
        try {
            items = CartProductItem_model.listAll(CartProductItem_model.class);
        } catch (Exception e) {
            e.printStackTrace();

        }
        if(items.size()<1){
            new MyToast(CartActivity.this,"No items added in cart");
        }
        setAmount();
        recyclerView = findViewById(R.id.recyclerview);


        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // A new SlimAdapter is created and attached on each call and replaces the previous one, so
        // every refresh rebinds all rows.
        SlimAdapter.create().attachTo(recyclerView).updateData(items).register(R.layout.cart_item, new SlimInjector<CartProductItem_model>() {
            @Override
            public void onInject(final CartProductItem_model data, IViewInjector injector) {
                // Underscores in stored names become spaces, and the price keeps only the part
                // before the decimal point. The dot is escaped because split takes a regex: a unit
                // price of 45.5 becomes "45.5", splits into "45" and "5", and shows as Rs.45.
                injector.text(R.id.product_name, data.getProduct_name().replaceAll("_"," "))
                        .text(R.id.product_detail, data.getProduct_description())
                        .text(R.id.product_price,"Rs."+(data.getProduct_price_unit()+"").split("\\.")[0]);

                ImageView image = injector.findViewById(R.id.product_image);
                LinearLayout delete=injector.findViewById(R.id.lay_delete);
                ElegantNumberButton counter=injector.findViewById(R.id.quantity_counter);




                Glide.with(CartActivity.this).load(data.getProduct_image()).into(image);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            final Dialog dialog = new Dialog(CartActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.confirm_delete_dialog);
                            dialog.show();

                            Button confirm = dialog.findViewById(R.id.btn_confirm);
                            Button cancel = dialog.findViewById(R.id.btn_cancel);

                            confirm.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {



                                    // Rows are matched by product_id, so every stored row with
                                    // that id is deleted. setData and dismiss run once per match,
                                    // and if nothing matches the dialog stays open.
                                    List<CartProductItem_model> list = CartProductItem_model.listAll(CartProductItem_model.class);

                                    for (CartProductItem_model cartProductItem_model : list) {
                                        if(cartProductItem_model.getProduct_id().equals(data.getProduct_id()))
                                        {
                                            cartProductItem_model.delete();
                                            setData();
                                            dialog.dismiss();
                                        }
                                    }

                                }
                            });

                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }




                    }
                });


                // The counter allows quantities 1 through 10 and starts from the stored quantity
                // text.
                counter.setRange(1,10);
                counter.setNumber(""+data.getProduct_quantity());

                final int master_quantity[]={1};

                counter.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
                    @Override
                    public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                        try {
                            List<CartProductItem_model> list = CartProductItem_model.listAll(CartProductItem_model.class);

                            for (CartProductItem_model cartProductItem_model : list) {
                                if(cartProductItem_model.getProduct_id().equals(data.getProduct_id()))
                                {
                                    // The quantity is saved as text because the model stores it
                                    // that way; setAmount later parses it with Long.parseLong.
                                    cartProductItem_model.setProduct_quantity(""+newValue);
                                    cartProductItem_model.save();
                                    setData();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });






            }
        });


    }

    /**
     * Sums unit price times quantity over all stored rows, writes the sum to the total label and
     * returns it. Rows of 40.0 x 2 and 15.5 x 1 give 95.5, shown as "Total Amount Rs. 95.5". If a
     * quantity fails to parse, the loop stops, the label is not updated and the partial sum is
     * returned.
     */
    private double setAmount() {
        List<CartProductItem_model> items = new ArrayList<>();
        try {
            items = CartProductItem_model.listAll(CartProductItem_model.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        double amount=0;
        try {
            for(CartProductItem_model i:items){

                Log.d("name",i.getProduct_name());
                amount+=i.getProduct_price_unit()*Long.parseLong(i.getProduct_quantity());
            }
            text_amount.setText("Total Amount Rs. "+amount);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return amount;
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
