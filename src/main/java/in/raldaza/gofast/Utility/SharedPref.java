/*
 * Keeps strings and one Gson-serialised Customer in a single private preferences file named
 * shared. The file is reopened on each call from the context given at construction, and writes use
 * the blocking commit.
 */
package in.raldaza.gofast.Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import in.raldaza.gofast.Model.Customer;

public class SharedPref {
    private String SHARED_PREF_NAME="shared";
    private Context context;
    public SharedPref(Context context){
         this.context=context;
    }

    public void SaveData(String key,String value){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
        Log.d("DATA Saved:","key:"+key);
    }

    public String getData(String key){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // A missing key yields the literal string "empty", not null, so callers must compare
        // against that string.
        String value = sp.getString(key, "empty");
        return value;
    }

    public void SaveCustomer(Customer customer){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        String json = gson.toJson(customer);
        // The customer shares the file with SaveData entries under the fixed key MyObject, so
        // saving a string under that key overwrites it.
        editor.putString("MyObject",json);
        editor.commit();
    }

    public Customer getCustomer(){
        SharedPreferences sp = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // When nothing has been saved, the JSON is empty and Gson returns null, so callers must
        // check for null.
        String json = sp.getString("MyObject","");
        Gson gson = new Gson();
        Customer customer = gson.fromJson(json,Customer.class);
        return customer;
    }
}
