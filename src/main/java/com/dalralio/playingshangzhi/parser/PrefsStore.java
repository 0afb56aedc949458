/*
 * Wraps the app's private preferences file with one editor made in the constructor and reused;
 * every put commits at once, and getValue returns an empty string for a missing key.
 */
package com.dalralio.playingshangzhi.parser;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsStore{
  
  private SharedPreferences prefs;
  
  private SharedPreferences.Editor editor;
  
  private String prefsName = "playingshangzhi";
  
  private int prefsMode = Context.MODE_PRIVATE;
  

  
  public PrefsStore(Context context){
	  
	  prefs = context.getSharedPreferences(prefsName, prefsMode);
		
	  editor = prefs.edit();
  }

  public String getValue(String key){
	  if(prefs != null){
		  return prefs.getString(key, "");
	  }
	  return "";
  }

  public void putValue(String key, String value){
	  
	  editor.putString(key, value);
		
	  editor.commit();
  }

  /**
   * Keys and values are cast to String, so any other type in the map throws before the commit.
   */
  public void putAll(Map map){
	  
	  for(Object key:map.keySet()){
		  
		  editor.putString((String)key, (String)map.get(key));
	  }
	  editor.commit();
  }
}
