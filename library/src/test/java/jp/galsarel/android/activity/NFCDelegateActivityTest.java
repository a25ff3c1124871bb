package jp.galsarel.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NFCDelegateActivityTest
{
    private Application App;

    @Before
    public void declareTheActivity()
    {
        // Plays the app's manifest entry with meta-data ReceiverClassName.
        App = RuntimeEnvironment.getApplication();
        ActivityInfo info = new ActivityInfo();
        info.name = NFCDelegateActivity.class.getName();
        info.packageName = App.getPackageName();
        info.metaData = new Bundle();
        info.metaData.putString("ReceiverClassName", ".TagReceiver");
        shadowOf(App.getPackageManager()).addOrUpdateActivity(info);
    }

    @Test
    public void ndefDiscoveryIsForwardedToTheNamedReceiver()
    {
        Tag tag = Tag.createMockTag(new byte[]{ 1, 2, 3, 4 }, new int[0], new Bundle[0], 0);
        Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        NFCDelegateActivity activity = Robolectric.buildActivity(NFCDelegateActivity.class, intent).create().get();

        List<Intent> sent = shadowOf(App).getBroadcastIntents();
        assertEquals(1, sent.size());
        assertEquals(App.getPackageName() + ".TagReceiver", sent.get(0).getComponent().getClassName());
        assertEquals(NfcAdapter.ACTION_NDEF_DISCOVERED, sent.get(0).getAction());
        Tag forwarded = sent.get(0).getParcelableExtra(NfcAdapter.EXTRA_TAG);
        assertEquals(4, forwarded.getId().length);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anotherActionSendsNothingAndFinishes()
    {
        NFCDelegateActivity activity = Robolectric.buildActivity(NFCDelegateActivity.class,
                new Intent(Intent.ACTION_VIEW)).create().get();
        assertTrue(shadowOf(App).getBroadcastIntents().isEmpty());
        assertTrue(activity.isFinishing());
    }
}
