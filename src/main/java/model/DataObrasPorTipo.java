/*
 * ActiveAndroid link table obras_por_tipo. onFilter joins its idObra to obras.idRoot and matches
 * idTipo against SELECT_TIPOS_ID.
 */
package model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "obras_por_tipo")
public class DataObrasPorTipo extends Model {

    @Column(name = "idTipo")
    public int idTipo;

    @Column(name = "idObra")
    public int idObra;
  
}
