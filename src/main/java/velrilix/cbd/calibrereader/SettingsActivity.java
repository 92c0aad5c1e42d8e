/*
 * Mirrors eight checkboxes to boolean entries in the private preferences file "Nastaveni".
 * readprefs fills the boxes when the screen is created. saveprefs1 writes all eight back, and it
 * runs from onStop and from saveprefs(View). The floating button only calls finish, which leads to
 * onStop and so to a save. Both methods find views by id, so they need setContentView to have run
 * first.
 */
package velrilix.cbd.calibrereader;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar tool1 = findViewById(R.id.toolbar1);
        setSupportActionBar(tool1);


        FloatingActionButton fab = findViewById(R.id.fab2);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();


            }
        });
        // Placed after setContentView, since readprefs looks up the checkboxes by id in this
        // layout.
        readprefs();
    }

    @Override
    protected void onStop(){

        // Saving before super.onStop stores the checkbox state whenever the activity leaves the
        // screen, including after the floating button's finish().
        saveprefs1();
        super.onStop();
    }

    /**
     * The View parameter gives it the signature of a click handler; the view itself is ignored.
     */
    public void saveprefs(View view){

        saveprefs1();

    }
    public void saveprefs1(){

        SharedPreferences.Editor mySPrefs=getApplicationContext().getSharedPreferences("Nastaveni", MODE_PRIVATE).edit();
        CheckBox db = findViewById(R.id.sc1);
        CheckBox xt = findViewById(R.id.sc2);
        CheckBox pita = findViewById(R.id.sc3);
        CheckBox legie = findViewById(R.id.sc4);
        CheckBox en = findViewById(R.id.en1);
        CheckBox seri = findViewById(R.id.zo_s);
        CheckBox dat = findViewById(R.id.zo_t);
        CheckBox hodnoceni = findViewById(R.id.zo_h);

        // Each checkbox maps to one key, and key names differ from view ids, e.g. en1 is stored as
        // goodreads, so readprefs must use the same pairing.
        if(db.isChecked()) {
            mySPrefs.putBoolean("databazeknih",true);
        }
        else{
            mySPrefs.putBoolean("databazeknih",false);
        }
        if(xt.isChecked()) {
            mySPrefs.putBoolean("xtrance",true);
        }
        else{
            mySPrefs.putBoolean("xtrance",false);
        }

        if(pita.isChecked()) {
            mySPrefs.putBoolean("pitaval",true);
        }
        else{
            mySPrefs.putBoolean("pitaval",false);
        }

        if(legie.isChecked()) {
            mySPrefs.putBoolean("legie",true);
        }
        else{
            mySPrefs.putBoolean("legie",false);
        }
        if(seri.isChecked()) {
            mySPrefs.putBoolean("serie",true);
        }
        else{
            mySPrefs.putBoolean("serie",false);
        }
        if(dat.isChecked()) {
            mySPrefs.putBoolean("datum",true);
        }
        else{
            mySPrefs.putBoolean("datum",false);
        }
        if(hodnoceni.isChecked()) {
            mySPrefs.putBoolean("hodnoceni",true);
        }
        else{
            mySPrefs.putBoolean("hodnoceni",false);
        }
        if(en.isChecked()) {
            mySPrefs.putBoolean("goodreads",true);
        }
        else{
            mySPrefs.putBoolean("goodreads",false);
        }
        // apply queues an asynchronous disk write; commit on the same editor then writes
        // synchronously and blocks until done.
        mySPrefs.apply();
        mySPrefs.commit();

    }



    public void readprefs(){
        SharedPreferences mySPrefs=getApplicationContext().getSharedPreferences("Nastaveni", MODE_PRIVATE);
        mySPrefs.edit();
        CheckBox db = findViewById(R.id.sc1);
        CheckBox xt = findViewById(R.id.sc2);
        CheckBox pita = findViewById(R.id.sc3);
        CheckBox legie = findViewById(R.id.sc4);
        CheckBox en = findViewById(R.id.en1);
        CheckBox seri = findViewById(R.id.zo_s);
        CheckBox dat = findViewById(R.id.zo_t);
        CheckBox hodnoceni = findViewById(R.id.zo_h);

        // Every key defaults to true, so before any save all eight boxes start checked.
        en.setChecked(mySPrefs.getBoolean("goodreads",true));
        db.setChecked(mySPrefs.getBoolean("databazeknih",true));
        xt.setChecked(mySPrefs.getBoolean("xtrance",true));
        pita.setChecked(mySPrefs.getBoolean("pitaval",true));
        legie.setChecked(mySPrefs.getBoolean("legie",true));
        seri.setChecked(mySPrefs.getBoolean("serie",true));
        dat.setChecked(mySPrefs.getBoolean("datum",true));
        hodnoceni.setChecked(mySPrefs.getBoolean("hodnoceni",true));
    }
}
