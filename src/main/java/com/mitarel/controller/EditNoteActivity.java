/*
 * Edits one note held by QuoteDBAdapter. Without a "position" extra the screen starts blank and
 * hides Delete; with one, it parses the extra as the row id and preloads the note's text and
 * photo. The photo button sends the camera a timestamped file under the Expense folder of external
 * storage, and the result handler shows that file and stores its path in image, which save writes.
 * Save stamps the current minute and inserts while noteId is still -1, otherwise it updates that
 * row.
 */
package com.mitarel.controller;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitarel.R;
import com.mitarel.controller.utils.ImageUtils;
import com.mitarel.database.QuoteDBAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes a new note, or, with the note's row id under "position", edits or deletes that note. The
 * photo is kept as a full path. Every exit opens HomeActivity on the notes page.
 */
public class EditNoteActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int CAMERA_REQUEST = 1888;
    EditText etnote;
    ImageView ivnoteimg;
    QuoteDBAdapter db;
    /**
     * -1 marks a new note. onCreate replaces it with the parsed extra, and that makes save update
     * instead of insert.
     */
    long noteId = -1;
    /**
     * Path of the photo shown, or null when there is none. Save stores whatever this holds, so a
     * loaded note keeps its photo unless a new shot replaces it.
     */
    String image;
    File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_note_activity);
        etnote = (EditText) findViewById(R.id.etnote);
        ivnoteimg = (ImageView) findViewById(R.id.ivnoteimg);
        findViewById(R.id.btnnotephoto).setOnClickListener(this);
        findViewById(R.id.btnnotesave).setOnClickListener(this);
        View delete = findViewById(R.id.btnnotedelete);
        delete.setOnClickListener(this);
        db = new QuoteDBAdapter(this);

        String position = getIntent().getStringExtra("position");
        if (position == null) {
            delete.setVisibility(View.GONE);
            return;
        }
        noteId = Long.parseLong(position);
        db.open();
        Cursor c = db.getNote(noteId);
        // An id with no matching row leaves the fields empty, but noteId stays set, so save still
        // takes the update branch.
        if (c.getCount() > 0) {
            etnote.setText(c.getString(c.getColumnIndex(QuoteDBAdapter.NOTE)));
            showImage(c.getString(c.getColumnIndex(QuoteDBAdapter.NOTE_IMAGE)));
        }
        c.close();
        db.close();
    }

    private void showImage(String path) {
        image = path;
        // A null path leaves the image view as the layout has it. A non-null path is decoded
        // through ImageUtils.decodeScaled rather than at full size.
        if (path != null) {
            ivnoteimg.setImageBitmap(ImageUtils.decodeScaled(path));
            ivnoteimg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnnotephoto:
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // When no installed app handles the capture intent, the tap does nothing.
                if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                    File dir = new File(Environment.getExternalStorageDirectory() + "/Expense");
                    if (!dir.exists())
                        dir.mkdir();
                    // photoFile is remembered because onActivityResult builds the shown path from
                    // it, not from the returned data.
                    photoFile = new File(dir, "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_.jpg");
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
                break;
            case R.id.btnnotesave:
                String note = etnote.getText().toString();
                if (note.trim().isEmpty()) {
                    etnote.setError("Write a note");
                    return;
                }
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                db.open();
                if (noteId == -1) {
                    db.insertNote(note, time, image);
                } else {
                    db.updateNote(noteId, note, time, image);
                }
                db.close();
                Toast.makeText(this, "Note saved", Toast.LENGTH_SHORT).show();
                backToNotes();
                break;
            case R.id.btnnotedelete:
                db.open();
                db.deleteNote(noteId);
                db.close();
                Toast.makeText(this, "Note deleted", Toast.LENGTH_SHORT).show();
                backToNotes();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled shot, or a null photoFile, leaves the current photo and image path as they
        // were.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && photoFile != null) {
            showImage(photoFile.getAbsolutePath());
        }
    }

    /**
     * finish runs first so that this editor leaves the stack. The "position" extra "2" selects the
     * notes page in HomeActivity, and the transition slides this screen down.
     */
    private void backToNotes() {
        finish();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("position", "2");
        startActivity(intent);
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onBackPressed() {
        backToNotes();
    }
}
