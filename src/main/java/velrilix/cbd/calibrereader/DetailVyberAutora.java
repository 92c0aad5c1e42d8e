/*
 * Shows a dialog listing a fixed array of animal names; tapping one shows a short toast naming the
 * choice and closes the dialog.
 */
package velrilix.cbd.calibrereader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class DetailVyberAutora extends DialogFragment implements DialogInterface.OnClickListener {
    private String[] items={"Želva", "Kůň","Mravenečník","Lenochod","Kráva","Žížala","Komár","Psobotnice"};
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        return new AlertDialog.Builder(getActivity())
                .setItems(items, this)
                .setTitle("Které je Tvoje nejoblíbenější zvířátko?")
                .create();
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row's position, and it indexes items directly because the same array
        // was given to setItems.
        Toast.makeText(getActivity(),
                "Tvoje nejoblíbenější zvířátko je: "+items[which],
                Toast.LENGTH_SHORT).show();
        this.dismiss();
    }
}
