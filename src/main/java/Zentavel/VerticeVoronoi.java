package Zentavel;

import java.util.LinkedList;

/**
 * Extiende Vertice para incluir referencias a los vecinos con los que comparte
 * aristas del diagrama de Voronoi y los pesos de cada una de ellas,
 * que serán las distancias euclídeas
 * 
 */
public class VerticeVoronoi extends Vertice
{
    /** Vértices vecinos en el diagrama de Voronoi */
    protected LinkedList<AristaVoronoi> vecinos;
    
    /** Camino mínimo, según algoritmo Dijkstra, hasta el nodo para el que
     * se ha ejecutado el algoritmo */
    protected LinkedList<Integer> camino;
    
    /** Si se ha calculado ya el camino para el nodo como destino */
    protected boolean calculado;
    
    /**
     * Created with its first neighbour, so nVecinos is never below one.
     */
    public VerticeVoronoi(Vertice origen,Vertice vecino)
    {
        super(origen);
        
        this.vecinos = new LinkedList<AristaVoronoi>();
        // The weight is the Euclidean distance, fixed when the edge is added.
        double peso=this.calcularDistancia(vecino);
        AristaVoronoi aV=new AristaVoronoi(vecino,peso);
        this.vecinos.add(aV);
        
        this.camino=new LinkedList<Integer>();
        this.calculado=false;
    }
    
    /** Añadir un vecino nuevo en el diagrama de Voronoi */
    public void añadirVecino(Vertice vecino)
    {
        double peso=this.calcularDistancia(vecino);
        AristaVoronoi aV=new AristaVoronoi(vecino,peso);
        this.vecinos.add(aV);
    }
    
    /** Obtener un vecino en el diagrama de Voronoi en una posición
     * específica */
    public Vertice obtenerVecino(int posicion)
    {
        return this.vecinos.get(posicion).obtenerDest();
    }

    /** Conocer la distancia desde el vértice actual a uno de sus vecinos */
    public double obtenerDistAlVecino(int vecino)
    {
        return this.vecinos.get(vecino).obtenerPeso();
    }
    
    /** Indicar el siguiente vértice en el camino mínimo hasta el
     * nodo destino */
    public void inicSiguiente(int origen,int siguiente)
    {
        // add inserts and shifts later entries, so calls must go in index order 0 to n-1 on an
        // empty list.
        this.camino.add(origen,new Integer(siguiente));
    }

    /** Modificar el siguiente vértice en el camino mínimo hasta el
     * nodo destino para aquellos que ya están en él */
    public void introSiguiente(int origen,int siguiente)
    {
        // set replaces an entry, so the index must already exist.
        this.camino.set(origen,new Integer(siguiente));
    }
    
    /** Obtener el siguiente vértice en el camino mínimo hasta el destino */
    public int obtenerSiguiente(int origen)
    {
        // The entry for origen is the index of the next vertex toward this one. It only has
        // meaning once calculado is set.
        return this.camino.get(origen).intValue();
    }
    
    /** Saber si se ha calculado ya el camino de este nodo hasta el destino */
    public boolean caminoCalculado()
    {
        return this.calculado;
    }
    
    /** Indicar si se ha calculado ya el camino de este nodo hasta el destino */
    public void calculadoYa()
    {
        // Never cleared.
        this.calculado=true;
    }
    
    /** Conocer el número de nodos vecinos de este */
    public int nVecinos()
    {
        return this.vecinos.size();
    }
}
