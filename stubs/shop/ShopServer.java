// Stand-in for the shop's API server (CommonString.Base_url), which no machine here reaches. It
// answers every call the app makes, under the same paths and field names, on 127.0.0.1, computing
// each answer from what was sent, from the customers and orders it holds in memory and from the
// seed catalogue in catalogue.json beside it. The texts a real server would send by SMS (the OTP,
// a forgotten password) are printed and kept in `sms`. Start it with `mvn -q compile exec:java`.
package shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShopServer {
    private final HttpServer server;
    private final JsonObject catalogue;
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Random random = new Random();
    /** Every SMS sent, as "number: text". */
    public final List<String> sms = new ArrayList<>();

    public ShopServer(int port) throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("catalogue.json")) {
            catalogue = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ShopServer shop = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Shop server stand-in: run the app with -Dgofast.base_url=" + shop.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/gofast/Api/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.endsWith("/placeholder.png")) {
            try (InputStream in = ShopServer.class.getResourceAsStream("placeholder.png")) {
                body = in.readAllBytes();
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            Map<String, String> form = new HashMap<>();
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : sent.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            JsonObject answer;
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private void send(String number, String text) {
        sms.add(number + ": " + text);
        System.out.println("SMS to " + number + ": " + text);
    }

    JsonObject answer(String call, Map<String, String> form) {
        String number = form.getOrDefault("customer_number", "");
        JsonObject customer = customers.get(number);
        switch (call) {
            case "login":
                if (customer == null || !customer.get("password").getAsString().equals(form.get("password"))) {
                    return message(false, "Wrong mobile number or password");
                }
                if (!customer.get("verified").getAsBoolean()) {
                    return message(false, "Verify your number with the OTP first");
                }
                JsonObject data = new JsonObject();
                for (String key : new String[]{"customers_id", "customer_name", "customer_number", "customer_email", "customer_address"}) {
                    data.add(key, customer.get(key));
                }
                return data(list(data));
            case "registration":
                if (customer != null && customer.get("verified").getAsBoolean()) {
                    return message(false, "This number is already registered");
                }
                customer = new JsonObject();
                customer.addProperty("customers_id", customers.size() + 1);
                for (String key : new String[]{"customer_name", "customer_number", "customer_email", "customer_address"}) {
                    customer.addProperty(key, form.getOrDefault(key, ""));
                }
                customer.addProperty("password", form.getOrDefault("customer_password", ""));
                customer.addProperty("verified", false);
                customer.addProperty("otp", 1000 + random.nextInt(9000));
                customers.put(number, customer);
                send(number, "Your OTP is " + customer.get("otp"));
                return message(true, "OTP sent to " + number);
            case "resend_otp":
                // sends the pending OTP again
                if (customer == null) {
                    return message(false, "This number is not registered");
                }
                send(number, "Your OTP is " + customer.get("otp"));
                return message(true, "OTP sent again");
            case "registration_verify":
                if (customer == null || !customer.get("otp").getAsString().equals(form.get("otp"))) {
                    return message(false, "Wrong OTP");
                }
                customer.addProperty("verified", true);
                return message(true, "Your number is verified. Kindly log in");
            case "forget_possword":
                if (customer == null) {
                    return message(false, "This number is not registered");
                }
                send(number, "Your password is " + customer.get("password").getAsString());
                return message(true, "Your password has been sent to " + number);
            case "all_category":
                return data(catalogue.getAsJsonArray("categories"));
            case "all_subcategory":
                return data(filter("subcategories", form, "category_id"));
            case "all_product":
                return data(products(filter("products", form, "category_id", "subcategory_id")));
            case "search_products":
                JsonArray found = new JsonArray();
                for (JsonElement product : catalogue.getAsJsonArray("products")) {
                    String name = product.getAsJsonObject().get("product_name").getAsString().toLowerCase();
                    if (name.contains(form.getOrDefault("keyword", "").trim().toLowerCase())) {
                        found.add(product);
                    }
                }
                return data(products(found));
            case "new_user_order":
                return placeOrder(JsonParser.parseString(new String(Base64.getDecoder().decode(form.getOrDefault("all_data", "")), StandardCharsets.UTF_8)).getAsJsonObject());
            case "all_orders_ofuser":
                JsonArray mine = new JsonArray();
                for (JsonObject order : orders) {
                    if (order.get("customer_id").getAsString().equals(form.get("customer_id"))) {
                        mine.add(order);
                    }
                }
                return mine.size() == 0 ? message(false, "No orders yet") : data(mine);
            default:
                return message(false, "Unknown call " + call);
        }
    }

    private JsonObject placeOrder(JsonObject sent) {
        JsonObject customer = null;
        for (JsonObject c : customers.values()) {
            if (c.get("customers_id").getAsLong() == sent.get("customers_id").getAsLong()) {
                customer = c;
            }
        }
        JsonArray lines = sent.getAsJsonArray("data");
        if (customer == null || lines.size() == 0) {
            return message(false, customer == null ? "Unknown customer" : "The order has no items");
        }
        double total = 0;
        for (JsonElement line : lines) {
            JsonObject product = product(line.getAsJsonObject().get("product_id").getAsLong());
            if (product == null || !product.get("product_available").getAsString().equals("available")) {
                return message(false, "A product of this order is not available");
            }
            total += product.get("product_price_unit").getAsDouble() * line.getAsJsonObject().get("product_quantity").getAsLong();
        }
        Date now = new Date();
        JsonObject order = new JsonObject();
        order.addProperty("customer_order_id", orders.size() + 1);
        order.addProperty("order_id", "GF" + (1000 + orders.size() + 1));
        order.add("customer_id", customer.get("customers_id"));
        order.addProperty("total_amount", Math.round(total));
        order.add("order_address", sent.get("order_address"));
        order.add("order_alternate_customer_number", customer.get("customer_number"));
        order.addProperty("order_date", new SimpleDateFormat("dd/MM/yyyy").format(now));
        order.addProperty("order_date_time", now.getTime());
        order.addProperty("order_status", "Pending");
        orders.add(order);
        return message(true, "Order " + order.get("order_id").getAsString() + " placed");
    }

    private JsonObject product(long id) {
        for (JsonElement product : catalogue.getAsJsonArray("products")) {
            if (product.getAsJsonObject().get("product_id").getAsLong() == id) {
                return product.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray filter(String table, Map<String, String> form, String... keys) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : catalogue.getAsJsonArray(table)) {
            boolean match = true;
            for (String key : keys) {
                match &= row.getAsJsonObject().get(key).getAsString().equals(form.get(key));
            }
            if (match) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonArray products(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            JsonObject product = row.getAsJsonObject().deepCopy();
            product.addProperty("product_status", "active");
            product.addProperty("product_image", baseUrl() + "images/placeholder.png");
            out.add(product);
        }
        return out;
    }

    private static JsonArray list(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject message(boolean status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }
}
