/*
 * Builds each row of the works grid from a DataObras item and recycles rows through a HolderView
 * stored in the row's tag. Flags set by the owning screen choose the title field, the image size
 * for one-column or two-column mode, and whether a delete button appears. Tapping a row passes the
 * item and a mode flag to CalridorInterna through its static fields before starting it. Confirming
 * a delete passes the item to the onDelete of the main field.
 */
package calridor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlabex.spotart_arquitetos.App;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Dialogs;
import rallarel.Fonts;

import java.util.List;

import model.DataObras;

public class CalridorAdaper extends ArrayAdapter<DataObras> {
    private LayoutInflater inflater = null;
    boolean isEsquerda = false;
    /**
     * Starts in two-column mode; Calridor flips it and copies it into every replacement adapter.
     */
    boolean isGrid = true;
    /**
     * Shows the delete button and opens detail screens in remove mode.
     */
    boolean isDelete = false;
    /**
     * When true the row title is the work's name; otherwise it is the artist name.
     */
    boolean isArtista = false;
    /**
     * Must be set before a delete is confirmed, because initDelete calls its onDelete.
     */
    public CalridorListaInterna main;

    public CalridorAdaper(Context context, int resource, List<DataObras> objects) {
        super(context, resource, objects);
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DataObras data = getItem(position);
        final HolderView holder;

        // Child views are looked up once per inflated row and then reused from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.calridor_item, null);
            holder = new HolderView();
            holder.titulo = (TextView) convertView.findViewById(R.id.titulo);
            holder.valor = (TextView) convertView.findViewById(R.id.valor);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            // Keeps the layout params from the inflated layout, so grid mode can restore them on a
            // recycled row that list mode resized.
            holder.grade = holder.image.getLayoutParams();
            holder.all = (RelativeLayout) convertView.findViewById(R.id.all);
            holder.delete = (RelativeLayout) convertView.findViewById(R.id.delete);

            Fonts.addFont(getContext(), "gr.otf", holder.titulo, Typeface.NORMAL);
            Fonts.addFont(getContext(), "gr.otf", holder.valor, Typeface.NORMAL);

            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        try {
            if (!isArtista) {
                holder.titulo.setText(data.artist_name);
            } else {
                holder.titulo.setText(data.name);
            }
            // Example: price "1500,00" shows as "R$ 1500.00".
            holder.valor.setText("R$ "+data.price.replace(",","."));
            // Loads through the app-wide AQuery with memory and file caching both on.
            App.APP.aq.id(holder.image).image(data.image, true, true);

            if (!isGrid) {
                initLayoutList(holder.image);
            } else {
                holder.image.setLayoutParams(holder.grade);
            }

            if(isDelete) {
                initDelete(holder, data);
            }

            holder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Rows from a deletable list open the detail in remove mode, and other rows
                    // open it in add mode.
                    CalridorInterna.IS_DELETE = !isDelete;
                    CalridorInterna.MODEL = data;
                    getContext().startActivity(new Intent(getContext(), CalridorInterna.class));
                }
            });

        } catch (Exception e) {
            // A binding failure is only logged, so the row may appear partly filled.
            Log.e("AcervoAdapter.java ERRO :(", String.valueOf(e.getMessage()));
        }

        return convertView;
    }

    /**
     * The confirm dialog's position 0 is its first button, "Ok"; "Cancelar" does nothing.
     */
    private void initDelete(final HolderView holder, final DataObras data) {
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.addYesNo(getContext(), "Tem certeza que deseja remover?", new Dialogs.CALL() {
                    @Override
                    public void call(String value, int position) {
                        if(position == 0) {
                            main.onDelete(data);
                        }
                    }
                }, "Ok", "Cancelar");
            }
        });
    }

    /*===================================================================================
												OUTROS METODOS
	 ===================================================================================*/
    private void initLayoutList(ImageView image) {
        // Full width; the height is 520 pixels.
        image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 520));
        // Asks for a new layout pass so the replaced size takes effect.
        image.requestLayout();
    }

    /*===================================================================================
												HOLDER
   ===================================================================================*/
    public static class HolderView {
        public TextView titulo;
        public TextView valor;
        public ImageView image;
        public ViewGroup.LayoutParams grade;
        public RelativeLayout all;
        public RelativeLayout delete;
    }
}
