/*
 * Drives the notes page of HomeActivity (position "2") and its EditNoteActivity editor end to end.
 * add taps the page's add item and returns the editor intent. write builds the editor from an
 * intent, checks and edits its text, then taps save or delete. cells rebuilds the page, reads its
 * grid and can tap one cell so the next started intent opens that note. Every read builds a fresh
 * HomeActivity, so it reflects what the database holds at that moment.
 */
package com.mitarel;

import static com.mitarel.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitarel.controller.EditNoteActivity;
import com.mitarel.controller.HomeActivity;
import com.mitarel.database.QuoteDBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Notes added, listed newest first, opened, updated and deleted. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Builds a fresh hub on the notes page each time, so the grid is read anew from the database.
     */
    private HomeActivity notesPage() {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("position", "2")).setup().get();
    }

    /** Opens the editor the app started, checks the note it shows, types text (if any), taps button. */
    private void write(Intent editor, String shows, String text, int button) throws Exception {
        // The editor must hand back a HomeActivity intent with position "2" and finish itself;
        // this is how each save or delete returns to the notes page.
        assertEquals(EditNoteActivity.class.getName(), editor.getComponent().getClassName());
        EditNoteActivity note = Robolectric.buildActivity(EditNoteActivity.class, editor).setup().get();
        EditText etnote = note.findViewById(R.id.etnote);
        assertEquals(shows, etnote.getText().toString());
        if (text != null) {
            etnote.setText(text);
        }
        note.findViewById(button).performClick();
        Intent back = nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("2", back.getStringExtra("position"));
        assertTrue(note.isFinishing());
    }

    private Intent add() throws Exception {
        shadowOf(notesPage()).clickMenuItem(1);
        Intent editor = nextStartedActivity();
        // A new note opens the editor with no position extra, which the editor shows as empty
        // text.
        assertNull(editor.getStringExtra("position"));
        return editor;
    }

    /** The grid's cells, newest first, as "note" texts; tapping cell tap (if >= 0) opens its editor. */
    private String cells(int tap) {
        GridView grid = notesPage().findViewById(R.id.gridview);
        StringBuilder texts = new StringBuilder();
        // The null-adapter guard lets an empty page return an empty string, as
        // anEmptyNoteIsNotSaved expects.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            texts.append(((TextView) cell.findViewById(R.id.note)).getText()).append(';');
            // Clicking a cell only starts the editor; the caller takes that intent with
            // nextStartedActivity. Passing -1 reads the grid without tapping.
            if (i == tap) {
                cell.performClick();
            }
        }
        return texts.toString();
    }

    @Test
    public void notesAreAddedListedNewestFirstUpdatedAndDeleted() throws Exception {
        assertEquals(View.VISIBLE, notesPage().findViewById(R.id.nonotes).getVisibility());
        write(add(), "", "Buy milk", R.id.btnnotesave);
        write(add(), "", "Call the bank", R.id.btnnotesave);
        // Newest first means the second note saved leads the grid. cells(1) then taps the older
        // one.
        assertEquals("Call the bank;Buy milk;", cells(1));

        Intent open = nextStartedActivity();
        // The editor opened from a cell carries that cell's grid index as position, here "1" for
        // the second cell.
        assertEquals("1", open.getStringExtra("position"));
        write(open, "Buy milk", "Buy milk and eggs", R.id.btnnotesave);
        // The edited text replaces the old one and stays second. cells(0) then taps the first
        // cell, the newest note.
        assertEquals("Call the bank;Buy milk and eggs;", cells(0));

        // With no text change, delete removes the note, leaving only the edited one.
        write(nextStartedActivity(), "Call the bank", null, R.id.btnnotedelete);
        assertEquals("Buy milk and eggs;", cells(-1));
    }

    @Test
    public void anEmptyNoteIsNotSaved() throws Exception {
        EditNoteActivity note = Robolectric.buildActivity(EditNoteActivity.class, add()).setup().get();
        // A new note has no delete button. Whitespace-only text counts as empty, so save sets an
        // error, starts nothing and stores nothing.
        assertEquals(View.GONE, note.findViewById(R.id.btnnotedelete).getVisibility());
        ((EditText) note.findViewById(R.id.etnote)).setText("  ");
        note.findViewById(R.id.btnnotesave).performClick();
        assertNotNull(((EditText) note.findViewById(R.id.etnote)).getError());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("", cells(-1));
    }

    @Test
    public void aNotesFullSizePhotoIsShownScaledDown() throws Exception {
        // A 4000 by 3000 JPEG in the app's external files folder. Both the grid cell and the
        // editor must show it 1000 wide, a quarter of its width, rather than at full size.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "JPEG_big_.jpg");
        ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        QuoteDBAdapter db = new QuoteDBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        db.insertNote("Receipt", "2024-05-01 10:00", photo.getPath());
        db.close();
        // cells(0) both checks the single note and taps it, leaving the editor intent for
        // nextStartedActivity below.
        assertEquals("Receipt;", cells(0));
        GridView grid = notesPage().findViewById(R.id.gridview);
        ImageView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.ivimg);
        assertEquals(1000, ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth());
        EditNoteActivity note = Robolectric.buildActivity(EditNoteActivity.class, nextStartedActivity()).setup().get();
        assertEquals(1000, ((BitmapDrawable) ((ImageView) note.findViewById(R.id.ivnoteimg)).getDrawable()).getBitmap().getWidth());
    }
}
