package Zentavel;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Writes node start positions and timed setdest moves as $node_/$ns_ script lines. Progress can be
 * polled and the run cancelled from another thread.
 */
public class GeneradorArchivo extends Thread{
	private Interfaz inter;
	protected LinkedList<Trayecto> patsOrden;
	private ConjuntoParametros params;
	private int dimXR;
	private int dimYR;
	protected int progreso;
	private volatile boolean fin;
	
	public GeneradorArchivo(Interfaz interfaz, LinkedList<Trayecto> patronesOrden, ConjuntoParametros parametros){
		inter = interfaz;
		patsOrden = patronesOrden;
		params = parametros;
		dimXR = inter.obtenerVoronoi().obtenerDimXR();
		dimYR = inter.obtenerVoronoi().obtenerDimYR();
		progreso = 0;
		fin = false;
	}
	private void actualizarProgreso(int nPat){
		// Integer percent, multiplied first: 300 of 1200 gives 30000/1200 = 25. An empty list
		// throws ArithmeticException at the final update.
		progreso = nPat * 100/patsOrden.size();
	}
	
	public int obtenerProgreso(){
		return progreso;
	}
	public void cancelar(){
		fin = true;
	}
	public void run(){
		try{ 
			FileWriter fW = new FileWriter(params.obtenerArchivo());
			BufferedWriter bW = new BufferedWriter(fW);
			PrintWriter salida = new PrintWriter(bW); 
			
			salida.println("# nodes: " + params.obtenerNNodos() + ", max time: " 
							+ params.obtenerTSim());
			salida.println("# vMin: " + params.obtenerVMin() + ", vMax: " + params.obtenerVMax()
						   + ", pauseMin: " + params.obtenerTPMin() + ", pauseMax: " + params.obtenerTPMax() 
						   + ", maxX: " + dimXR + ", maxY: " + dimYR);
			int i=0;
			//Generacion instrucciones situacion de nodos inicial
			while(!fin && i < params.obtenerNNodos()){
				// Node i starts at the origin of entry i, so the list must hold at least nNodos
				// entries.
				Trayecto tr = patsOrden.get(i);
				Vertice vert = tr.obtenerOrigen();
				salida.println("$node_(" + i + ") set X_ " + vert.obtenerX());
				salida.println("$node_(" + i + ") set Y_ " + vert.obtenerY());
				salida.println("$node_(" + i + ") set Z_ 0.0");
				i++;
			}
		    //Generacion instrucciones movimiento nodos segun patrones de orden en trayecto
			i=0;
			while(!fin && i < patsOrden.size()){
				Trayecto tr = patsOrden.get(i); 
				Vertice vert = tr.obtenerDestino();
				salida.println("$ns_ at " + tr.obtenerTInic() + " " + "\"$node_(" + tr.obtenerNodo() 
						+ ") setdest " + vert.obtenerX() + " " + vert.obtenerY() + " " 
						+ tr.obtenerVelocidad() + "\"");
				i++;
				// Progress is refreshed only every 100 entries.
				if(i%100 == 0)
					actualizarProgreso(i);
			}
			// The writer is closed after a cancel too, but finGenerarArchivo is not called then.
			// PrintWriter keeps write failures to itself; checkError reports them.
			salida.close();
			if(!fin){
				if(salida.checkError())
					throw new IOException();
				actualizarProgreso(patsOrden.size());
				inter.finGenerarArchivo();
			}
		}
		catch(IOException ioex){
			// The failure is shown, and whoever waits for the file is let go. archivoCompleto
			// stays false, so no completion notice follows.
			inter.mostrarDialogo("ERROR", ResourceBundle.getBundle("StringBundle", Locale.getDefault()).getString("merrfich"), null);
			inter.dEsp.detenerTemporizador();
			inter.estArchivo.completar();
		}
	}

}
