package Zentavel;

import java.util.LinkedList;

/**
 * Grafo con todos los vértices en el diagrama de Voronoi y todas sus
 * aristas, los vecinos de los mismos con los pesos de cada uno,
 * que serán las distancias euclídeas entre los nodos.
 * 
 */
public class GrafoVoronoi
{
    /** Conjunto completo de nodos en el diagrama de Voronoi */
    protected LinkedList<VerticeVoronoi> grafo;
    
    private final double INFINITO=Double.POSITIVE_INFINITY;
    
    /**
     * vVor holds edges as consecutive pairs: items 2k and 2k+1 are the ends of one edge, so its
     * size must be even. Points closer than 0.01 become one vertex, and each end records the
     * other, giving both directions.
     */
    public GrafoVoronoi(LinkedList<Vertice> vVor)
    {
        this.grafo=new LinkedList<VerticeVoronoi>();
        int i,indVecino,indice;
        for(i=0;i<vVor.size();i++)
        {
            /** indVecino indica la posición relativa del vértice vecino
             * al que se está conectado en la misma arista */
            indVecino=(i%2==0?1:-1);
            
            indice=this.verticeEnGrafo(vVor.get(i));
            if(indice!=-1)
                this.grafo.get(indice).añadirVecino(vVor.get(i+indVecino));
            else
            {
                VerticeVoronoi vV=new VerticeVoronoi(vVor.get(i),
                                                     vVor.get(i+indVecino));
                this.grafo.add(vV);
            }
        }
    }
    
    /** Obtener un vértice dada su posición dentro de la lista de los
     *  que componen el grafo */
    public VerticeVoronoi obtenerVertice(int pos)
    {
        return this.grafo.get(pos);
    }
    
    /** Obtener el número de vértices que componen el grafo */
    public int nVertices()
    {
        return this.grafo.size();
    }
    
    /** Buscar vértice en el grafo (comprueba si ya existe un vértice
     * en la misma posición geométrica dentro del diagrama de Voronoi) */
    private int verticeEnGrafo(Vertice v)
    {
        int i;

        for(i=0;i<this.grafo.size();i++)
            if(v.calcularDistancia(this.grafo.get(i))<0.01)
                return i;
        return -1;
    }
    
    /** Algoritmo de Dijkstra, que calcula el camino mínimo desde
     * todos los nodos del grafo hasta el destino indicado */
    public void dijkstra(int destino)
    {
        ColaPrioridad cola=new ColaPrioridad(this.grafo.size());
        ElementoCola distDestino[], e;

        int j,k,posVecinoGrafo,masCercano;
        double distVecinoDestino,distCandidata,minDist;
        
        Vertice vVecino;
        VerticeVoronoi vVorDest,vVorCercano;
                
        /** vDestino añadido a la cola de prioridad con distancia a él
         * de valor 0 */
        distDestino=new ElementoCola[this.grafo.size()];
        vVorDest=this.grafo.get(destino);
        for(j=0;j<this.grafo.size();j++)
        {
            // Every vertex starts with the destination as its next hop, and vertices not connected
            // to it keep that value. This relies on an empty camino, so that entry j lands at
            // index j.
            vVorDest.inicSiguiente(j,destino);
            if(destino==j)
                distDestino[j]=new ElementoCola(j,0,j);
            else
                distDestino[j]=new ElementoCola(j,this.INFINITO,j);
            cola.insertar(distDestino[j]);
        }
        
        /** Algoritmo de Dijkstra */
        for(j=0;j<this.grafo.size();j++)
        {
            e=cola.extraer();
            masCercano=e.obtenerVertice();
            minDist=e.obtenerDistancia();
            vVorCercano=this.grafo.get(masCercano);
            
            for(k=0;k<vVorCercano.nVecinos();k++)
            {
                vVecino=vVorCercano.obtenerVecino(k);
                posVecinoGrafo=this.verticeEnGrafo(vVecino);
                distVecinoDestino=distDestino[posVecinoGrafo].obtenerDistancia();
                distCandidata=minDist+vVorCercano.obtenerDistAlVecino(k);
                // The strict comparison keeps the first path found on ties.
                if(distVecinoDestino>distCandidata)
                {
                    distDestino[posVecinoGrafo].modifDistancia(distCandidata);
                    cola.actualizar(distDestino[posVecinoGrafo]);
                    // Edge weights are symmetric, so the shortest path from the neighbour to
                    // destino runs through masCercano.
                    vVorDest.introSiguiente(posVecinoGrafo,masCercano);
                }
            }
        }
        // Lets callers skip a repeat run for this destination.
        vVorDest.calculadoYa();
    }
}
