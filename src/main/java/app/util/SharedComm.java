/*
 * Reads and writes string and boolean values in the private preferences file named qlc, so every
 * method works on one shared store. Writes use commit, which saves before returning.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedComm {	
	
	public static String getData(Context context,String key){		
    	SharedPreferences remember=context.getSharedPreferences("qlc", Activity.MODE_PRIVATE); 
		String str=remember.getString(key, null);
		// A missing key yields an empty string, so callers cannot tell an absent key from one
		// stored as empty.
		if(str==null){
			str="";
		}
		return str;
	}
	

	public static void setData(Context context, String name,String values){
		SharedPreferences remember = context.getSharedPreferences("qlc", Activity.MODE_PRIVATE); 
       	Editor editor = remember.edit();
       	editor.putString(name,values);
        editor.commit(); 
	}
	
    public static Boolean getBoolean(Context context,String name,Boolean  defValue){
    	SharedPreferences remember = context.getSharedPreferences("qlc", Activity.MODE_PRIVATE); 
		// defValue is unboxed as the default, so it must not be null.
		return remember.getBoolean(name, defValue);
    }
    /**
     * A string and a boolean saved under the same name overwrite each other, and reading it back
     * as the other type throws ClassCastException.
     */
    public static void setData(Context context,String name,Boolean  value ){	
    	SharedPreferences remember = context.getSharedPreferences("qlc", Activity.MODE_PRIVATE); 
       	Editor editor = remember.edit();
       	// value is unboxed, so a null value throws.
       	editor.putBoolean(name,value);
        editor.commit(); 
   }
}
