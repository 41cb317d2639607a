package com.teltetec.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Opening this activity overwrites the saved progress in the game's preference file. It does no
 * other work and sets no layout.
 */
public class ChangeDataLevel extends Activity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        changeFaLaoBaoShi();
        
    }
	
	private void changeFaLaoBaoShi(){
		// The file name must match the one the game engine reads, or these values are never seen.
		SharedPreferences settings = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Covers levels 1 through 140 inclusive. Levels above 140 keep whatever values they
		// already had.
		for(int i = 1;i <= 140;i++){
			editor.putInt("level"+i+"BestScore", 2500);
			editor.putInt("level"+i+"Stars", 3);
		}
		// commit() writes synchronously on the UI thread. All 280 keys land together or not at
		// all.
		editor.commit();
	}

}
