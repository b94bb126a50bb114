/*
 * ActiveAndroid link table obras_por_cor. onFilter joins its idObra to obras.idRoot and matches
 * idCor against SELECT_CORES_ID.
 */
package model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "obras_por_cor")
public class DataObrasPorCor extends Model {

    @Column(name = "idCor")
    public int idCor;

    @Column(name = "idObra")
    public int idObra;

   
}
