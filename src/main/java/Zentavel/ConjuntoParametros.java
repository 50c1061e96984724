/*
 * Holds the parameters for one movement-file generation, filled through the intro setters and read
 * back through the obtener getters. comprobarValidez checks them and aString summarises them, both
 * with texts from the default-locale StringBundle. Unset numbers stay zero, so a fresh instance
 * fails the first check.
 */
package Zentavel;

import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

public class ConjuntoParametros {
	
	/*PROPIEDADES*/
	protected File archivo;
	protected int nNodos;
	protected double vMin, vMax;
	protected int tSim;
	protected double tPMin, tPMax;
	private Locale local = Locale.getDefault();
	private ResourceBundle strings = ResourceBundle.getBundle("StringBundle", local);

	/*METODOS*/
	public void introNNodos(int n){
		nNodos = n;
	}
	public void introVMin(double v){
		vMin = v;
	}
	public void introVMax(double v){
		vMax = v;
	}
	public void introTSim(int t){
		tSim = t;
	}
	public void introTPMin(double t){
		tPMin = t;
	}
	public void introTPMax(double t){
		tPMax = t;
	}
	public void introArchivo(File f){
		archivo = f;
	}
	
	public int obtenerNNodos(){
		return nNodos;
	}
	public double obtenerVMin(){
		return vMin;
	}
	public double obtenerVMax(){
		return vMax;
	}
	public int obtenerTSim(){
		return tSim;
	}
	public double obtenerTPMin(){
		return tPMin;
	}
	public double obtenerTPMax(){
		return tPMax;
	}
	public File obtenerArchivo(){
		return archivo;
	}
	
	/**
	 * Checks run in a fixed order and return the first failure's message, or the literal ok. For
	 * example, vMin 2 with vMax 1 gives mvminmax, while a pause minimum of 0 or equal pause bounds
	 * pass.
	 */
	public String comprobarValidez(){
		String mensaje;
		if(nNodos <= 0){
			mensaje = strings.getString("mnnodmin");
		}
		else if(vMin <= 0){
			mensaje = strings.getString("mvmin");
		}
		else if(vMin > vMax){
			mensaje = strings.getString("mvminmax");
		}
		else if(tSim <= 0){
			mensaje = strings.getString("mtsim");
		}
		else if(tPMin < 0){
			mensaje = strings.getString("mtpmin");
		}
		else if(tPMin > tPMax){
			mensaje = strings.getString("mtpmaxmin");
		}
		else   
			mensaje = "ok";		
		return mensaje;
	}
	
	/**
	 * archivo must be set first, since its name forms the first line; the result has no trailing
	 * line break.
	 */
	public String aString(){
		String s = "  " + strings.getString("nombfich") + ": " + archivo.getName() + "\n";
		s += "  " + strings.getString("nnod") + ": " + nNodos + "\n";
		s += "  " + strings.getString("vmin") + ": " + vMin + " m/s  " 
			 + strings.getString("vmax") + ": " + vMax + " m/s" + "\n";
		s += "  " + strings.getString("tsimm") + ": " + tSim + " s" + "\n";
		s += "  " + strings.getString("tpmin") + ": " + tPMin + " s  " 
		+ strings.getString("tpmax") + ": " + tPMax + " s";
		return s;
	}

}
