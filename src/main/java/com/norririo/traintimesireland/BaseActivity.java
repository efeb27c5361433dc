package com.norririo.traintimesireland;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The screens' common activity. It asks for runtime permissions and calls onPermissionsGranted
 * once all of those asked for are granted.
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Called with the request code once every permission of that request is granted.
	 */
	public abstract void onPermissionsGranted(int requestCode);

	/**
	 * Calls onPermissionsGranted at once when all are granted already; otherwise asks the user.
	 */
	protected void requestAppPermissions(int requestCode, String... permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, permissions, requestCode);
				return;
			}
		}
		onPermissionsGranted(requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length == 0) {
			return;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		onPermissionsGranted(requestCode);
	}
}
