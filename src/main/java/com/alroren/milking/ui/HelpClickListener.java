/*
 * Opens the help page outside the app: the fixed address is parsed into a Uri and sent from
 * FirstActivity with ACTION_VIEW.
 */
package com.alroren.milking.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/*
 *  外部使用类，First Activity
 */
class HelpClickListener implements View.OnClickListener {
	final FirstActivity owner;

	HelpClickListener(FirstActivity dragMenuActivity) {
		this.owner = dragMenuActivity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri
				.parse("http://www.babycare.example/mweb/help/howto.html");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		owner.startActivity(intent);
	}
}
