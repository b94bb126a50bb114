/*
 * Shows a refreshable, paged grid of art works that are stored in the local ActiveAndroid table
 * and kept in step with server requests. INICIALIZE builds the views once, fills the grid with up
 * to 30 stored rows and starts a refresh. onRefresh, the filter callback onSelect and reaching the
 * end of the list all lead to initModel, which asks RequestApp for a page and then reloads the
 * shown rows from the database by the ids that the request collected. The adapter is bound to the
 * dados list itself, so every reload clears and refills that list and then notifies the adapter.
 * The isBaixo flag gates scroll paging: it is cleared when a load starts and set again 500 ms
 * after a load finishes.
 */
package calridor;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.androidquery.AQuery;
import com.dorlabex.spotart_arquitetos.R;

import filtros.Filtros;

import rallarel.CustomSwipeRefreshLayout;
import rallarel.Dialogs;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;

import main.Main;

import model.DataObras;
import model.RequestApp;

public class Calridor extends RelativeLayout implements Filtros.Call, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Guards the one-time view setup in INICIALIZE, so later calls only reset the spinners.
     */
    public boolean iniciado = false;
    CalridorAdaper adapter;
    AQuery aq;
    GridViewWithHeaderAndFooter list;
    CustomSwipeRefreshLayout load;
    public int position;
    List<DataObras> dados;
    /**
     * Carries the paging state (isBaixo) and the comma-separated ids (lista) that initModel reads;
     * a refresh or a filter replaces it.
     */
    RequestApp request = new RequestApp();
    /**
     * 1-based page number sent to request.acervo; it goes back to 1 on refresh and on filter.
     */
    int currentPage = 1;
    /**
     * True only while a scroll to the end may fetch the next page.
     */
    public boolean isBaixo = false;
    ProgressBar loadBaixo;
    View view;

    public Calridor(Context context) {
        super(context);
        inflate();
    }

    public Calridor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate();
    }

    private void inflate() {
        view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.calridor, this, true);
    }

    /**
     * Safe to call repeatedly: every call stops both spinners, and the views are built only on the
     * first call.
     */
    public void INICIALIZE(int position, String url) {
        this.position = position;

        // On the first call load and loadBaixo are still null, so the checks skip these resets.
        if (load != null)
            load.setRefreshing(false);
        if (loadBaixo != null)
            loadBaixo.setVisibility(View.GONE);

        if (!iniciado) {
            aq = new AQuery(view);
            load = (CustomSwipeRefreshLayout) view.findViewById(R.id.load);
            load.setOnRefreshListener(this);
            iniciado = true;

            list = (GridViewWithHeaderAndFooter) view.findViewById(R.id.list);
            list.addHeaderView(View.inflate(getContext(), R.layout.calridor_grid_topo, null));

            View v = View.inflate(getContext(), R.layout.calridor_grid_baixo, null);
            loadBaixo = (ProgressBar) v.findViewById(R.id.loadBaixo);
            list.addFooterView(v);

            // Seeds the grid with the first 30 stored rows, so something shows before the network
            // answers.
            dados = new Select().from(DataObras.class).offset(0).limit(30).execute();
            // ArrayAdapter works on this same list object, which is why later reloads mutate dados
            // instead of replacing it.
            adapter = new CalridorAdaper(getContext(), 0, dados);
            aq.id(R.id.list).adapter(adapter);
            list.setOnScrollListener(this);

            eventsGrid();

            view.findViewById(R.id.filtro).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Static hand-off, so the Filtros screen can call onSelect on this instance.
                    Filtros.CALL = Calridor.this;
                    arg0.getContext().startActivity(new Intent(arg0.getContext(), Filtros.class));
                }
            });

            onRefresh();
        }
    }

    public void eventsGrid() {
        // Binds the shared top-bar button: one column for list mode, two for grid mode, and the
        // icon shows the mode a tap would switch to.
        Main.INSTANCE.topo.gridBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isGrid) {
                    list.setNumColumns(1);
                    adapter.notifyDataSetChanged();
                    adapter.isGrid = false;
                    Main.INSTANCE.topo.gridImage.setImageResource(R.drawable.icon_grid);
                } else {
                    list.setNumColumns(2);
                    adapter.notifyDataSetChanged();
                    adapter.isGrid = true;
                    Main.INSTANCE.topo.gridImage.setImageResource(R.drawable.icon_list);
                }
            }
        });
    }

    //    					FILTRO
    //==============================================================
    @Override
    public void onSelect(List<DataObras> obras) {
        try {
            isBaixo = false;
            // A new request drops the previous filter's ids and paging state.
            request = new RequestApp();
            request.lista = "";
            currentPage = 1;
            loadBaixo.setVisibility(View.GONE);

            // A new list needs a new adapter, since the old adapter keeps its own list; the grid
            // or list mode is copied over.
            dados = new ArrayList<DataObras>();
            boolean isGrid = adapter.isGrid;
            adapter = new CalridorAdaper(getContext(), 0, dados);
            adapter.isGrid = isGrid;
            aq.id(R.id.list).adapter(adapter);

            initModel();
        } catch (Exception e) {
            Log.e("ERRO onSelect(List<DataObras> data)", String.valueOf(e.getMessage()));
        }
    }

    //    					SCROLL LIST
    //==============================================================
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        // True only when the last adapter position is visible and its bottom edge fits inside the
        // grid, i.e. the list is scrolled fully to its end.
        if (list.getLastVisiblePosition() == list.getAdapter().getCount() - 1 && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight()) {
            if (isBaixo) {
                currentPage++;
                initModel();
                // Cleared after initModel so that further scroll events cannot start a second
                // page; onComplete sets it again.
                isBaixo = false;
            }
        }
    }

    //    					MODEL
    //==============================================================
    @Override
    public void onRefresh() {
        // A fresh request, so a refresh after the last page still loads page 1 again.
        request = new RequestApp();
        currentPage = 1;
        initModel();
        isBaixo = false;
    }

    public void initModel() {
        // When the request reports nothing more to fetch, only the footer is hidden and "Acervo
        // carregado" is toasted, with no request made.
        if (!request.isBaixo) {
            loadBaixo.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Acervo carregado", Toast.LENGTH_SHORT).show();
        } else {
            // Only page 1 shows the pull-to-refresh spinner; later pages rely on the footer
            // spinner.
            if (currentPage == 1) {
                load.setRefreshing(true);
            }

            try {
                request.acervo(getContext(), currentPage, new RequestApp.CALL() {
                    @Override
                    public void onErro(String error) {
                        // On failure an error dialog is shown and the grid falls back to the first
                        // 30 stored rows.
                        Log.e("ERRO", error);
                        load.setRefreshing(false);
                        Dialogs.add(getContext(), error);
                        dados.removeAll(dados);
                        // refill the list the adapter is bound to with the locally stored works
                        dados.addAll(new Select().from(DataObras.class).offset(0).limit(30).<DataObras>execute());
                        adapter.notifyDataSetChanged();
                        load.setRefreshing(false);
                    }

                    @Override
                    public void onComplete() {
                        if (!request.isBaixo) {
                            loadBaixo.setVisibility(View.GONE);
                        } else {
                            loadBaixo.setVisibility(View.VISIBLE);
                        }

                        // The list and the adapter are changed only on the UI thread.
                        Main.INSTANCE.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // removeAll with the list itself empties it in place, keeping
                                    // the adapter's reference valid.
                                    dados.removeAll(dados);
                                    List<String> ids = new ArrayList<String>();
                                    // Example: lista "12, 7,,9" gives ids 12, 7 and 9; blank
                                    // pieces and spaces are dropped.
                                    for (String id : request.lista.split(",")) {
                                        id = id.trim();
                                        if (id.length() > 0) {
                                            ids.add(id);
                                        }
                                    }
                                    // This constant entry keeps at least one placeholder, so the
                                    // IN clause is never empty.
                                    ids.add("2345678");
                                    StringBuilder SQL = new StringBuilder("SELECT * FROM obras WHERE idRoot IN(");
                                    // With four ids this builds "IN(?,?,?,?)"; the ids are bound
                                    // as arguments, not written into the SQL.
                                    for (int i = 0; i < ids.size(); i++) {
                                        SQL.append(i > 0 ? ",?" : "?");
                                    }
                                    SQL.append(")");
                                    Cursor cursor = ActiveAndroid.getDatabase().rawQuery(SQL.toString(), ids.toArray(new String[ids.size()]));
                                    List<DataObras> dadosA = SQLiteUtils.processCursor(DataObras.class, cursor);
                                    cursor.close();
                                    dados.addAll(dadosA);

                                    adapter.notifyDataSetChanged();
                                    load.setRefreshing(false);

                                    if (dados.size() <= 0) {
                                        Dialogs.add(getContext(), "N\u00e3o a dados em seu filtro");
                                    }

                                    // The footer spinner stays visible only when more than 30 rows
                                    // are shown.
                                    if (dados.size() <= 30) {
                                        loadBaixo.setVisibility(View.GONE);
                                    } else {
                                        loadBaixo.setVisibility(View.VISIBLE);
                                    }

                                    // Scroll paging is re-armed half a second later, so scroll
                                    // events arriving while the new rows are laid out cannot start
                                    // another page at once.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            isBaixo = true;
                                        }
                                    }, 500);
                                } catch (Exception e) {
                                    // Any failure while reloading shows the same "no data" dialog
                                    // as an empty result.
                                    Dialogs.add(getContext(), "N\u00e3o a dados em seu filtro");
                                }
                            }
                        });
                    }
                });
            } catch (Exception e) {
                // If the call throws before a callback runs, only the spinner is stopped; isBaixo
                // stays false until a later load completes.
                load.setRefreshing(false);
            }
        }
    }
}
