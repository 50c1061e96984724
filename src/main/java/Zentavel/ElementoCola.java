/*
 * Priority-queue entry pairing a vertex index with its distance from the origin and ordered only
 * by that distance. It also remembers its slot in ColaPrioridad's array, which the queue rewrites
 * through modifPosicion whenever it moves the entry.
 */
package Zentavel;

public class ElementoCola implements Comparable<Object>{
	protected int vertice;
	protected double distOrigen;
	protected int posCola;

	public ElementoCola(int vert, double dist, int pos){
		vertice = vert;
		distOrigen = dist;
		posCola = pos;
	}
	public int obtenerVertice(){
		return vertice;
	}
	public double obtenerDistancia(){
		return distOrigen;
	}
	public int obtenerPosicion(){
		return posCola;
	}
	public void modifDistancia(double dist){
		distOrigen = dist;
	}
	public void modifPosicion(int pos){
		posCola = pos;
	}
	public int compareTo(Object o){
		ElementoCola e = (ElementoCola)o;
		if(distOrigen < e.distOrigen){
			return -1;
		}
		else if(distOrigen > e.distOrigen)
			return 1;
		else
			return 0;
	}
}
