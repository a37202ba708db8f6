/*
 * Shows, in a WebView filling the screen, the web page whose address arrives in the starting
 * intent's "URL" extra.
 */
package com.obtavio.adivinaciudades.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/* PAGINA DE LA CIUDAD EN WIKIPEDIA */
public class CityDetailActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
