/*
 * ActiveAndroid mapping of the artistas table, with one row per artist holding its name, idRoot,
 * count_jobs and image.
 */
package model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "artistas")
public class DataArtistas extends Model {
    @Column(name = "name")
    public String name;    

    @Column(name = "idRoot")
    public int idRoot;

    @Column(name = "count_jobs")
    public int count_jobs;
    
    @Column(name = "image")
    public String image;


}
