/*
 * Shows the detail screen for one work, read from the static MODEL field, which the opener must
 * set before starting it. IS_DELETE, also set by the opener, chooses the action button. In add
 * mode the button passes the work to ListaAdd; in remove mode it changes its label, asks for
 * confirmation, passes the work to CalridorListaInterna.INSTANCE.onDelete and closes. onCreate
 * wires the buttons, then applies fonts and fills the fields; onDestroy resets both statics unless
 * the activity is only being re-created.
 */
package calridor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import rallarel.Dialogs;
import rallarel.Fonts;

import lista.ListaAdd;

import model.DataObras;

public class CalridorInterna extends Activity {
    /**
     * True means add mode, where the button opens ListaAdd; false means remove mode.
     */
    public static boolean IS_DELETE = false;
    /**
     * Must be non-null, with non-null text fields, before onCreate, because popule calls equals on
     * them.
     */
    public static DataObras MODEL;
    AQuery aq;

    /**
     * Clears the hand-off and returns the flag to add mode for the next opening; a re-creation
     * (rotation) keeps them.
     */
    @Override
    protected void onDestroy() {
        if (!isChangingConfigurations()) {
            MODEL = null;
            IS_DELETE = true;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slides out the opposite way from the entry animation set in onCreate.
        overridePendingTransition(R.anim.left_to_right_in, R.anim.left_to_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
        setContentView(R.layout.calridor_interna);
        aq = new AQuery(this);

        if (IS_DELETE) {
            findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(arg0.getContext(), ListaAdd.class);
                    // The work goes to ListaAdd through its own static field, set before the
                    // start.
                    ListaAdd.MODEL_OBRA = MODEL;
                    arg0.getContext().startActivity(intent);
                }
            });
        } else {
            ((Button) findViewById(R.id.add)).setText("Remover da lista -");
            findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Dialogs.addYesNo(arg0.getContext(), "Tem certeza que deseja remover?", new Dialogs.CALL() {
                        @Override
                        public void call(String value, int position) {
                            // Position 0 is the "Ok" button; the work is removed and the screen
                            // closes with the back animation.
                            if (position == 0) {
                                CalridorListaInterna.INSTANCE.onDelete(MODEL);
                                onBackPressed();
                            }
                        }
                    }, "Ok", "Cancelar");
                }
            });
        }

        findViewById(R.id.parede).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Parede receives the work the same way, through a static set before the start.
                Parede.MODEL = MODEL;
                startActivity(new Intent(arg0.getContext(), Parede.class));
            }
        });

        initEvents();
        initViews();
    }

    private void initViews() {
        addFonts();
        popule();
    }

    private void popule() {
        // Each text field shows its uppercased value when it is non-empty; when it is empty the
        // value view and its "T" label are both hidden, e.g. an empty year hides ano and anoT.
        if (!MODEL.name.equals("")) {
            aq.id(R.id.titulo).text(MODEL.name.toUpperCase());
        } else {
            aq.id(R.id.titulo).visibility(View.GONE);
            aq.id(R.id.tituloT).visibility(View.GONE);
        }

        if (!MODEL.artist_name.equals("")) {
            aq.id(R.id.artista).text(MODEL.artist_name.toUpperCase());
        } else {
            aq.id(R.id.artista).visibility(View.GONE);
            aq.id(R.id.artistaT).visibility(View.GONE);
        }

        if (!MODEL.types_name.equals("")) {
            aq.id(R.id.tipo).text(MODEL.types_name.toUpperCase());
        } else {
            aq.id(R.id.tipo).visibility(View.GONE);
            aq.id(R.id.tipoT).visibility(View.GONE);
        }

        if (!MODEL.features_name.equals("")) {
            aq.id(R.id.característica).text(MODEL.features_name.toUpperCase());
        } else {
            aq.id(R.id.característica).visibility(View.GONE);
            aq.id(R.id.característicaT).visibility(View.GONE);
        }

        if (!MODEL.year.equals("")) {
            aq.id(R.id.ano).text(MODEL.year.toUpperCase());
        } else {
            aq.id(R.id.ano).visibility(View.GONE);
            aq.id(R.id.anoT).visibility(View.GONE);
        }

        if (!MODEL.size.equals("")) {
            aq.id(R.id.dimencao).text(MODEL.size.toUpperCase());
        } else {
            aq.id(R.id.dimencao).visibility(View.GONE);
            aq.id(R.id.dimencaoT).visibility(View.GONE);
        }

        if (!MODEL.details.equals("")) {
            aq.id(R.id.descricao).text(MODEL.details.toUpperCase());
        } else {
            aq.id(R.id.descricao).visibility(View.GONE);
            aq.id(R.id.descricaoT).visibility(View.GONE);
        }

        try {
            // Same price format as the list row; if this throws, the layout's default text stays.
            aq.id(R.id.valor).text("R$ "+MODEL.price.replace(",","."));
        } catch (Exception e) { }

        try {
            if(!MODEL.image_big.equals("")) {
                // Memory caching is off here, unlike in the list rows, so the large image is kept
                // only in AQuery's file cache.
                aq.id(R.id.image).image(MODEL.image_big, false, true);
            }
        } catch (Exception e) { }
    }

    private void addFonts() {
        // Labels and values use gr.otf; the title and the price use b.otf in bold.
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.tituloT).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "b.otf", (TextView) aq.id(R.id.titulo).getView(), Typeface.BOLD);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.codigoT).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.codigo).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.artistaT).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.artista).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.tipoT).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.tipo).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.característica).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.característicaT).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.ano).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.anoT).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.dimencaoT).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "gr.otf", (TextView) aq.id(R.id.dimencao).getView(), Typeface.NORMAL);
        Fonts.addFont(this, "b.otf", (TextView) aq.id(R.id.valor).getView(), Typeface.BOLD);
    }

    private void initEvents() {
        // The v view works like the system back key, including the slide-out animation.
        findViewById(R.id.v).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }
}
