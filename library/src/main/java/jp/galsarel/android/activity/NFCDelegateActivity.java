/*
 * When started with an NDEF-discovered intent, reads a receiver class name from this activity's
 * own manifest meta-data and sends the discovered tag to that class as an explicit broadcast with
 * the same action. The activity shows nothing and finishes itself whether or not the action
 * matched.
 */
package jp.galsarel.android.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.text.MessageFormat;

public class NFCDelegateActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            Intent intent = new Intent();

            ActivityInfo info = null;
            try {
                // GET_META_DATA is needed here, because without it the returned info has no
                // metaData bundle to read the receiver name from.
                info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException ex) {
                String msg = MessageFormat.format("パッケージ名[{0}]のアプリ情報が取得できませんでした。", getPackageName());
                throw new IllegalStateException(msg);
            }
            String name = info.metaData.getString("ReceiverClassName");
            // A leading dot marks a name relative to the app package, so ".TagReceiver" in package
            // com.example becomes com.example.TagReceiver.
            if (name.charAt(0) == '.') {
                name = getPackageName() + name;
            }
            intent.setClassName(this, name);
            intent.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            Tag tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
            sendBroadcast(intent);
        }

        finish();
    };
}
