/*
 * Writes the current scenario to a text file on its own thread, in the layout CargadorEscenario
 * checks: the bundle's dimension label with width x height, the unit label line, the coordinates
 * label line, then one line per obstacle. Any IOException ends in an error dialog rather than
 * escaping, and that includes a write failure that only checkError reveals after closing.
 */
package Zentavel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;

public class ArchivadorEscenario extends Thread{
	private Locale local;
	private ResourceBundle strings;
	protected File fich;
	private Interfaz inter;
	private Voronoi voronoi;
	
	public ArchivadorEscenario(Interfaz interfaz, File f){
		inter = interfaz;
		voronoi = interfaz.obtenerVoronoi();
		fich = f;
		local = Locale.getDefault();	
		strings = ResourceBundle.getBundle("StringBundle", local);
	}
	public void run(){
		String coords = new String();

		try{ 
			FileWriter fW = new FileWriter(fich);
			BufferedWriter bW = new BufferedWriter(fW);
			PrintWriter salida = new PrintWriter(bW);
			
			salida.print(strings.getString("dimm")+ " ");
			salida.println(voronoi.obtenerDimXR()+ " x " + voronoi.obtenerDimYR());

			salida.println(strings.getString("unid") + " " + strings.getString("metm"));
			salida.println(strings.getString("csobsts"));
			//Obtencion de la lista de Obstaculos y escritura en archivo
			LinkedList<Obstaculo> listObstR = voronoi.obtenerObstaculos();
			// Each obstacle line joins its vertices' aString texts with nothing between them;
			// coords is emptied after every line so one obstacle's vertices never carry into the
			// next.
			for(int i=0; i < voronoi.nObstaculos(); i++){
				int nV = listObstR.get(i).nVertices();
				Vertice vs[] = listObstR.get(i).obtenerVertices(); 
				for(int k=0; k < nV; k++){
					coords += vs[k].aString();
				}
				salida.println(coords);
				coords = "";
			}
			salida.close();
			// PrintWriter keeps write failures to itself; checkError reports them.
			if(salida.checkError())
				throw new IOException();
		}
		catch(IOException ioex){
			inter.mostrarDialogo("ERROR",strings.getString("merrfich"), null);
		}
	}
}
