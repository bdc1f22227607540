/*
 * Tests the shop screens end to end. It covers home navigation and log out, browsing a category
 * with its subcategory spinner, search, and the cart with its totals. It also places orders and
 * checks that they then appear in the history. addToCart writes cart rows straight into Sugar ORM,
 * and the tests read counts and quantities back from there to see what the screens saved. rebind
 * moves a row onto another item, so clicks show that a row acts on the item it currently displays.
 */
package in.raldaza.gofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import in.raldaza.gofast.Model.CartProductItem_model;
import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShopTest extends AppTest {

    private static void addToCart(String id, String name, double price, String quantity) {
        // Saves a cart row directly, with fixed category and subcategory "1", description "1 kg",
        // an empty image and status "active". This lets the cart screens find it without going
        // through a product list.
        new CartProductItem_model(id, "1", "1", quantity, name, "1 kg", "", price, "active").save();
    }

    /** Presses the plus or minus of a row's quantity control. */
    private static void step(View row, boolean plus) {
        ((ViewGroup) row.findViewById(R.id.quantity_counter)).getChildAt(plus ? 2 : 0).performClick();
    }

    @Test
    public void home() {
        MainActivity main = login();
        // The server has three categories, and tapping the second one passes category id 2.
        View[] rows = waitForRows(main, R.id.recyclerview, 3);
        assertEquals("Fruits and vegetables|", texts(rows[0]));
        rows[1].performClick();
        ItemActivity item = next(main, ItemActivity.class);
        assertEquals(2, item.getIntent().getLongExtra("category", -1));

        main.findViewById(R.id.btn_search).performClick();
        next(main, SearchActivity.class);
        main.findViewById(R.id.cart_item).performClick();
        next(main, CartActivity.class);
        main.findViewById(R.id.btn_history).performClick();
        next(main, HistoryActivity.class);

        main.findViewById(R.id.btn_logout).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals(CommonString.NO, new SharedPref(main).getData(CommonString.IS_LOGGED_IN));
        // After log out, the login screen does not go on to another screen, because IS_LOGGED_IN
        // is now NO.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void browseAndAddToCart() {
        ActivityController<ItemActivity> controller = Robolectric.buildActivity(ItemActivity.class,
                new Intent().putExtra("category", 1L)).setup();
        ItemActivity item = controller.get();
        Spinner spinner = item.findViewById(R.id.spinner);
        waitFor(() -> spinner.getAdapter() != null);
        // Three entries: ALL first, then the two subcategories, with Vegetables at index 2.
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("ALL", spinner.getAdapter().getItem(0));
        assertEquals("Vegetables", spinner.getAdapter().getItem(2));
        View[] all = waitForRows(item, R.id.recyclerview_item, 5);
        // The order of the five rows is not assumed; the loop finds the Mangoes row.
        int mangoes = 0;
        while (!texts(all[mangoes]).startsWith("Mangoes|")) {
            mangoes++;
        }
        // The row after Mangoes, wrapping with % 5, is rebound to show Mangoes and its add button
        // is clicked. Nothing is saved, because the button follows the rebound item, which is out
        // of stock.
        rebind(all[(mangoes + 1) % 5], mangoes);
        all[(mangoes + 1) % 5].findViewById(R.id.lay3).performClick();
        assertEquals(0, CartProductItem_model.count(CartProductItem_model.class));

        // Index 1 is the first subcategory, which lists Bananas first among three products.
        spinner.setSelection(1);
        waitFor(() -> texts(item.findViewById(R.id.recyclerview_item)).startsWith("Bananas|"));
        View[] rows = waitForRows(item, R.id.recyclerview_item, 3);
        // The stock frame is hidden for an available product and shown for Mangoes.
        assertEquals(View.GONE, rows[0].findViewById(R.id.frame_stock).getVisibility());
        assertEquals("Mangoes|1 kg|Rs.90|-|1|+|Add to cart|Out of stock|", texts(rows[2]));
        assertEquals(View.VISIBLE, rows[2].findViewById(R.id.frame_stock).getVisibility());

        // Two presses raise the quantity from 1 to 3, which is what the saved cart row then holds.
        step(rows[0], true);
        step(rows[0], true);
        rows[0].findViewById(R.id.lay3).performClick();
        assertEquals("Added to cart|", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals("1|Item|", texts(item.findViewById(R.id.cart_item)));
        assertEquals("3", CartProductItem_model.listAll(CartProductItem_model.class).get(0).getProduct_quantity());

        // Adding the same product again is refused with a toast, and the cart keeps one row.
        rows[0].findViewById(R.id.lay3).performClick();
        waitForToast("This item is already added to cart. You can increase quantity in cart");
        assertEquals(1, CartProductItem_model.count(CartProductItem_model.class));
        // Rebound to position 2, this row shows Mangoes, and adding it saves nothing.
        rebind(rows[1], 2);
        rows[1].findViewById(R.id.lay3).performClick();
        assertEquals(1, CartProductItem_model.count(CartProductItem_model.class));

        item.findViewById(R.id.cart_item).performClick();
        next(item, CartActivity.class);

        // the process comes back on this pane before the subcategories are fetched again
        Bundle state = new Bundle();
        // The activity's state is saved and the static subcategory list emptied, as after the
        // process was killed. The restored screen must still show all five products.
        controller.saveInstanceState(state);
        CommonString.arrayList_subcategory.clear();
        ItemActivity restored = Robolectric.buildActivity(ItemActivity.class, item.getIntent()).setup(state).get();
        waitForRows(restored, R.id.recyclerview_item, 5);
    }

    @Test
    public void search() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An empty text, a four-letter word and an unknown word each get their own refusal.
        String[][] steps = {{"", "Enter item name"}, {"rice", "Enter atleast 5 keywords"}, {"saffron", "Item not found"}};
        for (String[] step : steps) {
            type(search, R.id.edt_search, step[0]);
            search.findViewById(R.id.img_search).performClick();
            waitForToast(step[1]);
        }
        // With the leading space the text has five characters, so it passes the length check, and
        // two rice products come back.
        type(search, R.id.edt_search, " rice");
        search.findViewById(R.id.img_search).performClick();
        View[] rows = waitForRows(search, R.id.recyclerview, 2);
        assertTrue(texts(rows[0]).startsWith("Basmati rice|5 kg bag|Rs.450|"));
        // Plus is pressed on Basmati, then the row is rebound to Sona masoori. It shows 1, so the
        // counter follows the item, not the row view.
        step(rows[0], true);
        rebind(rows[0], 1);
        assertTrue(texts(rows[0]).startsWith("Sona masoori rice|5 kg bag|Rs.320|-|1|+|"));
        // Adding Sona masoori saves nothing. Rebound to Basmati, the same row then adds one cart
        // line.
        rows[0].findViewById(R.id.lay3).performClick();
        assertEquals(0, CartProductItem_model.count(CartProductItem_model.class));
        rebind(rows[0], 0);
        rows[0].findViewById(R.id.lay3).performClick();
        assertEquals("1|Item|", texts(search.findViewById(R.id.cart_item)));
        search.findViewById(R.id.cart_item).performClick();
        next(search, CartActivity.class);
    }

    @Test
    public void cart() {
        addToCart("4", "Potatoes", 25, "2");
        addToCart("5", "Tomatoes", 30, "1");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
        View[] rows = waitForRows(cart, R.id.recyclerview, 2);
        // Rows follow the order of saving, Potatoes then Tomatoes. The total is 25 × 2 + 30 × 1 =
        // 80.0.
        assertTrue(texts(rows[1]).startsWith("Tomatoes|1 kg|Rs.30|-|1|+|"));
        assertEquals("Total Amount Rs. 80.0|", texts(cart.findViewById(R.id.amt)));

        // Plus on Tomatoes saves quantity 2 to its row, which has id 2 as the second row saved.
        // The total becomes 25 × 2 + 30 × 2 = 110.0.
        step(rows[1], true);
        assertEquals("2", CartProductItem_model.findById(CartProductItem_model.class, 2).getProduct_quantity());
        assertEquals("Total Amount Rs. 110.0|", texts(cart.findViewById(R.id.amt)));

        rows = waitForRows(cart, R.id.recyclerview, 2);
        // Deleting Potatoes after the confirm dialog leaves only Tomatoes: 30 × 2 = 60.0.
        rows[0].findViewById(R.id.lay_delete).performClick();
        waitForDialog(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        rows = waitForRows(cart, R.id.recyclerview, 1);
        assertEquals("Total Amount Rs. 60.0|", texts(cart.findViewById(R.id.amt)));
        // With items in the cart the bottom bar opens ConfirmActivity; once the cart is empty it
        // only shows a toast.
        cart.findViewById(R.id.lay_bottom).performClick();
        assertEquals(ConfirmActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());

        rows[0].findViewById(R.id.lay_delete).performClick();
        waitForDialog(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        waitForRows(cart, R.id.recyclerview, 0);
        cart.findViewById(R.id.lay_bottom).performClick();
        waitForToast("No item added in cart");
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    /** Opens the confirm screen on the cart and asks to place the order. */
    private static ConfirmActivity confirm() {
        // Built without extras; the screen fills from the saved customer and the cart rows on the
        // device.
        ConfirmActivity confirm = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.lay_bottom).performClick();
        return confirm;
    }

    private static void place(ConfirmActivity confirm) {
        // Toasts are reset first, so an "Order placed" toast from an earlier order cannot end the
        // wait.
        ShadowToast.reset();
        waitForDialog(R.id.btn_confirm).findViewById(R.id.btn_confirm).performClick();
        waitForToast("Order placed");
        assertTrue(confirm.isFinishing());
        // Placing an order empties the cart.
        assertEquals(0, CartProductItem_model.count(CartProductItem_model.class));
    }

    @Test
    public void confirmAndHistory() {
        MainActivity main = login();
        String number = new SharedPref(main).getCustomer().getNumber();
        addToCart("4", "Potatoes", 25, "1");
        ConfirmActivity confirm = confirm();
        assertEquals("Asha|", texts(confirm.findViewById(R.id.edt_name)));
        assertEquals(number + "|", texts(confirm.findViewById(R.id.edt_number)));
        assertEquals("12 MG Road|", texts(confirm.findViewById(R.id.edt_address)));
        // One potato line at 25 makes 25.0, below the minimum order amount, so asking to place it
        // brings up that toast.
        assertEquals("Rs. 25.0|", texts(confirm.findViewById(R.id.txt_amount)));
        waitForToast(confirm.getString(R.string.minium_order_amount));

        // Quantity 3 makes 75. A fresh confirm screen is built so it reads the new quantity.
        CartProductItem_model line = CartProductItem_model.first(CartProductItem_model.class);
        line.setProduct_quantity("3");
        line.save();
        confirm = Robolectric.buildActivity(ConfirmActivity.class).setup().get();
        confirm.findViewById(R.id.txt_edit).performClick();
        Dialog address = waitForDialog(R.id.btn_change);
        ((EditText) address.findViewById(R.id.edt_address)).setText("7 Lake Road");
        address.findViewById(R.id.btn_change).performClick();
        confirm.findViewById(R.id.lay_bottom).performClick();
        place(confirm);

        // Second order: 30 × 2 = 60, at the saved address.
        addToCart("5", "Tomatoes", 30, "2");
        place(confirm());

        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View[] rows = waitForRows(history, R.id.recyclerview, 2);
        // History lists the newest order first: 60 at 12 MG Road, then 75 at 7 Lake Road, both
        // dated today and Pending.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertTrue(texts(rows[0]).endsWith("|" + today + "|60|12 MG Road|" + number + "|Pending|"));
        assertTrue(texts(rows[1]).endsWith("|" + today + "|75|7 Lake Road|" + number + "|Pending|"));
    }
}
