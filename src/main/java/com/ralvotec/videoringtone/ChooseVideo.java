/*
 * Opens the video picker once for each fresh activity. A successful pick stores the returned
 * content URI both in the persisted preferences and in the shared AppData instance. The activity
 * then finishes, whether or not a video was picked.
 */
package com.ralvotec.videoringtone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Opens the system's video picker and keeps the picked video as the ringtone. A cancelled pick
 * changes nothing.
 */
public class ChooseVideo extends AppCompatActivity {

    private static final int PICK_VIDEO = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity has a saved state, so the check keeps a rotation from opening a
        // second picker over the first.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, PICK_VIDEO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or a result without data leaves the stored URI untouched,
        // and the activity still reaches finish().
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            PreferenceManager.SetURI(uri.toString());
            AppData.getInstance().URI = uri.toString();
            Toast.makeText(getApplicationContext(), getString(R.string.video_set), Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
