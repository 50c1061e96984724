package Zentavel;

/*Clase de Arista Voronoi para el grafo de Voronoi de puntos */
public class AristaVoronoi {
	/*PROPIEDADES*/
	/*-Vertice de destino de la arista Voronoi. Vertice de Voronoi o
	 segmento */
	protected Vertice destino;
	/*-Valor numerico de peso asociado a la arista Voronoi */
	protected double peso;
	
	/*METODOS*/
	/*-Constructor */
	public AristaVoronoi(Vertice dest, double p){
		destino = dest;
		peso = p;
	}
	/*-introDest: introduccion del vertice de destino de la arista*/
	public void introDest(VerticeVoronoi dest){
		destino = dest;
	}
	/*-introPeso: introduccion del peso asociado a la arista*/
	public void introPeso(double p){
		peso = p;
	}
	/*-obtenerDest: obtencion del vertice destino de la arista*/
	public Vertice obtenerDest(){
		return destino;
	}
	/*-obtenerPeso: obtencion del peso asociado a la arista*/
	public double obtenerPeso(){
		return peso;
	}
}
