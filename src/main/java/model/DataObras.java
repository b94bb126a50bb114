/*
 * ActiveAndroid mapping of the obras table, plus process-wide filter state in static fields and
 * onFilter, which turns that state into a raw SQL query. Callers set the SELECT_* ids, and for
 * price POSITION_SELECT_PRECO and SELECT_PRECO_SELECT, then call onFilter. The result is stored in
 * the static resp and also returned. Color and type filters go through the obras_por_cor and
 * obras_por_tipo link tables; the other filters compare obras columns directly.
 */
package model;

import android.database.Cursor;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.util.SQLiteUtils;

import java.util.List;

@Table(name = "obras")
public class DataObras extends Model {
	//==============================================================
	//  DADOS
	//==============================================================
    @Column(name = "details")
    public String details;
    
    @Column(name = "idFormato")
    public int idFormato;
    
    @Column(name = "idArtista")
    public int idArtista;
    
    @Column(name = "format_name")
    public String format_name;
    
    /**
     * idRoot is the key that the link tables point at through their idObra columns.
     */
    @Column(name = "idRoot")
    public int idRoot;
    
    @Column(name = "artist_id")
    public int artist_id;

    @Column(name = "height")
    public int height;
    
    @Column(name = "name")
    public String name;
    
    @Column(name = "exibitions")
    public String exibitions;
    
    @Column(name = "format_id")
    public int format_id;
    
    @Column(name = "valor")
    public int valor;
    
    @Column(name = "features_name")
    public String features_name;
    
    @Column(name = "artist_name")
    public String artist_name;
    
    @Column(name = "themes_name")
    public String themes_name;
    
    @Column(name = "size_classification")
    public int size_classification;
    
    @Column(name = "image")
    public String image;
    
	@Column(name = "width")
    public int width;
    
    @Column(name = "year")
    public String year;
    
    @Column(name = "size")
    public String size;
    
    @Column(name = "colors_name")
    public String colors_name;
    
    @Column(name = "types_name")
    public String types_name;
    
    @Column(name = "image_big")
    public String image_big;
    
    @Column(name = "sold")
    public boolean sold;
    
    @Column(name = "price")
    public String price;
    
	public static List<DataObras> resp;
	
	//==============================================================
	//  SELECT
	//==============================================================
	public static String SELECT_CORES = "TODAS";
	public static String SELECT_ARTISTAS = "TODOS";
	public static String SELECT_TIPOS = "TODOS";
	public static String SELECT_TAMANHOS = "";
	public static String SELECT_FORMATOS = "";
	public static String SELECT_PRECOS = "";
	public static String SELECT_TEMAS = "";
				
	public static String SELECT_PRECO_SELECT = "";
	/**
	 * A value of -1 turns a filter off. onFilter reads SELECT_FORMATO_ID, SELECT_TAMANHO_ID,
	 * SELECT_TIPOS_ID, SELECT_CORES_ID and SELECT_ARTISTAS_ID.
	 */
	public static int SELECT_FORMATO_ID = -1;		
	public static int SELECT_TAMANHO_ID = -1;		
	public static int SELECT_TIPOS_ID = -1;		
	public static int SELECT_CORES_ID = -1;		
	public static int SELECT_PRECO_VALOR = -1;		
	public static int SELECT_ARTISTAS_ID = -1;	
	public static int SELECT_ARTISTAS_ID2 = -1;	
	public static int SELECT_LIST_ID = -1;
	
	public static int VALOR_MAX = 0;		
	public static int VALOR_MIN = 0;		


	public static int POSITION_SELECT_TAMANHO = 0;
	public static int POSITION_SELECT_FORMATO = 0;
	public static int POSITION_SELECT_PRECO = 0;
	
	
	/**
	 * Holds the last query text onFilter built, and is reset at the start of each call.
	 */
	public static String SQL = "";
	
	public static Cursor c;
	public static List<DataObras>  onFilter(){
		SQL = "";
		// With no id filter set and SELECT_PRECO_SELECT at its starting value, every row is
		// returned, newest idRoot first.
		if(SELECT_TIPOS_ID==-1&&SELECT_CORES_ID==-1&&SELECT_TAMANHO_ID==-1&&SELECT_ARTISTAS_ID==-1&&SELECT_FORMATO_ID==-1&& SELECT_PRECO_SELECT == ""){
			SQL = "SELECT * FROM obras ORDER BY idRoot DESC";	
			c = ActiveAndroid.getDatabase().rawQuery(SQL, null);
			resp = SQLiteUtils.processCursor(DataObras.class, c);
			c.close();	
		}else{						
			/*
			 * 	SELECIONAR CORES
			 *  SELECIONAR TIPOS
			 *  
			 *  SELECIONAR TAMANHOS
			 *  SELECIONAR VALORES
			 *  SELECIONAR FORMATOS
			 *  
			 *  SELECIONAR ARTISTAS
			 */
			//	SELECIONAR TAMANHO COMPARANDO SIZE_CLASSIFICATION
			//	SELECIONAR VALORES COMPARANDO VALOR
			SQL += "SELECT obras.* ";
			SQL += " FROM obras ";
			// For example, SELECT_CORES_ID 3 and SELECT_FORMATO_ID 2, with the other ids at -1 and
			// POSITION_SELECT_PRECO at 0, give: SELECT obras.* FROM obras INNER JOIN obras_por_cor
			// ON (obras_por_cor.idObra = obras.idRoot) AND obras_por_cor.idCor = 3 WHERE
			// obras.valor <= 500000 AND obras.format_id = 2.
			if(SELECT_CORES_ID!=-1) SQL += "INNER JOIN obras_por_cor ON (obras_por_cor.idObra = obras.idRoot) AND obras_por_cor.idCor = "+SELECT_CORES_ID;
			if(SELECT_TIPOS_ID!=-1) SQL += " INNER JOIN obras_por_tipo ON (obras_por_tipo.idObra = obras.idRoot) AND obras_por_tipo.idTipo = "+SELECT_TIPOS_ID;
			SQL += " WHERE ";
			
			// WHERE always gets a first condition, so each later clause can start with AND.
			// SELECT_PRECO_SELECT is inserted as raw SQL text, so it must be a complete condition
			// on its own.
			if(POSITION_SELECT_PRECO!=0) SQL += SELECT_PRECO_SELECT; else SQL+= "obras.valor <= 500000 ";
			
			if(SELECT_FORMATO_ID!=-1) { SQL += " AND "; SQL += "obras.format_id = "+SELECT_FORMATO_ID; }
			if(SELECT_TAMANHO_ID!=-1) { SQL += " AND "; SQL += "obras.size_classification = "+SELECT_TAMANHO_ID;	}
			if(SELECT_ARTISTAS_ID!=-1) { SQL += " AND "; SQL += "artist_id = "+SELECT_ARTISTAS_ID; }
		
	
			// Unlike the unfiltered branch, this query has no ORDER BY.
			c = ActiveAndroid.getDatabase().rawQuery(SQL, null);
			resp = SQLiteUtils.processCursor(DataObras.class, c);
			Log.e("SQL" , SQL);
			c.close();	
		}			
		return resp;
	}

}
