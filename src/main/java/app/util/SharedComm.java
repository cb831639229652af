package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedComm {	
	
	public static String getData(Context context,String key){		
    	// Every method uses the same "qlc" file; a missing key reads as "", never null.
    	SharedPreferences SharedPreferences=context.getSharedPreferences("qlc", Activity.MODE_PRIVATE); 
		String str=SharedPreferences.getString(key, null);
		if(str==null){
			str="";
		}
		return str;
	}
	

	public static void setData(Context context, String name,String values){
		SharedPreferences remember = context.getSharedPreferences("qlc", Activity.MODE_PRIVATE); 
       	Editor editor = remember.edit();
       	editor.putString(name,values);
        // commit() writes synchronously, blocking the calling thread until stored.
        editor.commit(); 
	}
	
    public static Boolean getBoolean(Context context,String name,Boolean  valueDataType){
    	SharedPreferences remember = context.getSharedPreferences("qlc", Activity.MODE_PRIVATE); 
		// valueDataType is unboxed as the default, so it must not be null.
		return remember.getBoolean(name, valueDataType);
    }
    public static void setData(Context context,String name,Boolean  valueDataType ){	
    	SharedPreferences remember = context.getSharedPreferences("qlc", Activity.MODE_PRIVATE); 
       	Editor editor = remember.edit();
       	// valueDataType is unboxed, so a null value throws.
       	editor.putBoolean(name,valueDataType);
        editor.commit(); 
   }
}
