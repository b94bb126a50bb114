/*
 * ActiveAndroid mapping of the lista table, holding a list's name, client_name, idRoot, email and
 * an integer tipo.
 */
package model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "lista")
public class DataLista extends Model {

    @Column(name = "name")
    public String name;
    
    @Column(name = "client_name")
    public String client_name;
    
    @Column(name = "idRoot")
    public int idRoot;
    
    @Column(name = "email")
    public String email;
    
    @Column(name = "tipo")
    public int tipo;

}
