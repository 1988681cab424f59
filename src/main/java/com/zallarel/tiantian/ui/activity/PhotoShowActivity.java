/*
 * Hosts a PhotoShowFragment in the photo_show_container layout. The image URL arrives as the
 * "key_url" extra and is passed on to the fragment under "key_image_url".
 */
package com.zallarel.tiantian.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallarel.tiantian.R;

public class PhotoShowActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.activity_photo_show);
	    
	    // getExtras() is dereferenced directly, so this activity must be started with an extras
	    // bundle.
	    String imageUrl = getIntent().getExtras().getString("key_url");
	    
	    Bundle args = new Bundle();
	    args.putString("key_image_url", imageUrl);
	    
	    PhotoShowFragment fragment = new PhotoShowFragment();
	    fragment.setArguments(args);

	    FragmentManager fm = this.getSupportFragmentManager();
	    FragmentTransaction t = fm.beginTransaction();
	    t.add(R.id.photo_show_container, fragment);
	    t.commit();
	}
	
}
