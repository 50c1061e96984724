package Zentavel;

import java.util.Collections;
import java.util.LinkedList;

/**
 * Tarea que genera los trayectos de todos los nodos de la simulación
 * y los almacena en diferentes colecciones. También calcula los caminos más
 * cortos desde cada nodo origen a todos los demás (algoritmo Dijkstra).
 * El proceso será ejecutado simultáneamente con los demás haciendo uso de 
 * Threads
 * 
 */
public class GeneradorPatrones extends Thread
{
    private Interfaz inter;
    
    private Voronoi voronoi;
    
    /**
     * Every trayecto in generation order: all of node 0, then all of node 1, and so on. Each node
     * alternates optional pauses with hops between adjacent graph vertices.
     */
    protected LinkedList<Trayecto> patrones;
    protected LinkedList<Trayecto> patronesOrden;
    /**
     * nTray[i] is the index in patrones of the first trayecto of node i.
     */
    protected int[] nTray;
    
    /** Grafo con todos los nodos del diagrama de Voronoi */
    private GrafoVoronoi grafo;

    private ConjuntoParametros param;
    
    /** Progreso inicial de esta tarea, en %, para el cálculo de Dijkstra
     * (se iniciará siempre a 0, pero, cuando el diagrama es muy grande,
     * este proceso lleva bastante tiempo, por lo que no debe considerarse
     * que se ha completado la mitad del proceso) */
    private int progInic;
    
    protected int progreso;
    
    /** Estado de los patrones de movilidad para la simulación
     * (ver clase EstadoDatos) */
    protected EstadoDatos estPat;
    
    /** ¿Se debe calcular Dijkstra? (en caso de que no se haya hecho, se 
     * calculará para todos los nodos del diagrama de Voronoi) */
    private boolean calcDijkstra;
    
    /** Indica si se debe finalizar el proceso */
    private volatile boolean fin;

    public GeneradorPatrones(Interfaz interfaz,
                             ConjuntoParametros params)
    {
        this.inter=interfaz;
        this.voronoi=interfaz.obtenerVoronoi();
        this.calcDijkstra=this.voronoi.calcularDijkstra();
        this.grafo = this.voronoi.obtenerGrafo();
        this.param=params;
        this.progreso=0;
        this.progInic=0;
        this.fin=false;
        
        this.estPat=new EstadoDatos();
    }

    /**
     * Rutina de generación de números reales aleatorios
     * @param limInf El número mínimo que puede generarse
     * @param limSup El número máximo que puede generarse
     * @return El número real aleatorio generado, formateado con 12 decimales
     */
    private double realAleatorio(double limInf,
                                 double limSup)
    {
        double num;
        
        num = limInf + (limSup-limInf) * Math.random();
        num = this.voronoi.formatearReal(num,12);
        
        return num;
    }
    
    /**
     * Rutina de generación de números enteros aleatorios
     * @param limInf El número mínimo que puede generarse
     * @param limSup El número máximo que puede generarse
     * @return El número entero aleatorio generado
     */
    private int enteroAleatorio(int limInf,
                                int limSup)
    {
        int num;
        
        // Math.random() lies in [0,1), so both bounds can come out: for 0 and 4, (int)(5*r) yields
        // 0 to 4.
        num = (int) (limInf + (limSup-limInf+1) * Math.random());
        
        return num;
    }
    
    /** Obtiene la colección con todos los patrones de movilidad para cada nodo */
    public LinkedList<Trayecto> obtenerPatrones()
    {
        return patrones;
    }
    
    /** Obtiene la colección con todos los patrones de movilidad para cada nodo
     * pero ordenados por tiempo inicial -- Para la generación del archivo
     * con la simulación del UDG */
    public LinkedList<Trayecto> obtenerPatronesOrden()
    {
        return patronesOrden;
    }
    
    /** Obtiene los índices, dentro de la lista de trayectos,
     * de los distintos nodos contenidos en la misma -- Útil para acceso
     * fácil de los trayectos */
    public int [] obtenerIndices()
    {
        return nTray;
    }
    
    /** Continuar con el proceso */
    public void continuar()
    {
        this.estPat.completar();
    }
    
    /** Cancela el proceso de cálculo */
    public void cancelar()
    {
        // Polled by every loop in run. After cancelling, the lists stay partial, and neither
        // sorting nor notification happens.
        this.fin=true;
    }
    
    /** 
     * Actualiza el proceso que está realizandose, para informar al usuario
     * del progreso
     * @param t Tiempo dentro del período de simulación del trayecto que
     *          se está calculando
     * @param nodoActual Índice que se está calculando
     */
    private void actualizarProgreso(double t,
                                    int nodoActual)
    {
        double pG, pC;
        
        // Example with 10 nodes, node 3, t=50 of tSim=100: pG=30 and pC=5, sum 35. With
        // progInic=50 the result is 50+50*35/100, truncated to 67.
        pG=(nodoActual*100.0)/(this.param.obtenerNNodos());
        pC=(t*100.0)/(this.param.obtenerTSim());
        // Each node adds at most 100/nNodos, even when its last trayecto ends past tSim.
        pC=(pC>100.0?100.0/this.param.obtenerNNodos():pC/this.param.obtenerNNodos());

        this.progreso=(int)(this.progInic+((100-this.progInic)*(pG+pC)/100));
    }
    
    /** Obtener el progreso actual */
    public int obtenerProgreso()
    {
        return this.progreso;
    }
    
    /** Proceso de cálculo de todos los trayectos de los nodos */
    public void run()
    {
        int i,j,o,d;
        int v1,v2;
        double t,incT;
        double vNodo;
        double prob;
        double pausa;
        double dist;
        
        incT=0.0;
        
        this.patrones=new LinkedList<Trayecto>();
        this.patronesOrden=new LinkedList<Trayecto>();
        this.nTray=new int[this.param.obtenerNNodos()];
        
        this.progreso=0;
        this.progInic=0;
        
        /** Si es necesario, debe calcularse primero todo el grafo
         * para calcular los caminos mínimos mediante Dijkstra */
        if(this.calcDijkstra)
        {
            // At or above this product every destination is computed first, filling the first
            // progInic percent of progress. Below it, paths are computed on demand for each new
            // destination.
            int umbral=this.param.obtenerTSim() * this.param.obtenerNNodos();
            if(umbral>=300000)
            {
                int nV;
                
                this.progInic=50;
                nV=this.grafo.nVertices();
                for(i=0;!this.fin && i<nV;i++)
                {
                    this.grafo.dijkstra(i);
                    this.progreso=this.progInic*(i+1)/nV;
                }
            }
        }
        // Cleared so that a second run does not repeat the full precomputation.
        this.calcDijkstra=false;
        
        j=0;
        for(i=0;!this.fin && i<this.param.obtenerNNodos();i++)
        {
            o=enteroAleatorio(0,this.grafo.nVertices() - 1);
            // This works because j always equals patrones.size().
            this.nTray[i]=j;
            
            /** Cálculo del tiempo de pausa inicial del nodo */
            prob=realAleatorio(0,1);
            // On average half of the nodes start with a pause at their origin. The loop redraws
            // until the pause is nonzero.
            if(prob<0.5 && param.obtenerTPMax()>0)
            {
                do{
                    
                    pausa=realAleatorio(param.obtenerTPMin(),param.obtenerTPMax());
                    
                }while(pausa==0);
                t=pausa;
                VerticeVoronoi vVor1=this.grafo.obtenerVertice(o);
                Trayecto tr=new Trayecto(i,0,t,vVor1,vVor1,0);
                this.patrones.add(tr);
                j++;
                actualizarProgreso(t,i);
            }
            else
                t=0.0;
            // The last trayecto may end after tSim; only its start is guaranteed to be earlier.
            while(!this.fin && t<param.obtenerTSim())
            {
                // The destination must differ from the origin, so the graph needs at least two
                // vertices or this never ends.
                do{
                    
                    d=enteroAleatorio(0, this.grafo.nVertices() - 1);
                    
                }while(d==o);
                
                VerticeVoronoi vVorDest=this.grafo.obtenerVertice(d);

                /** Cálculo del camino óptimo hasta el nodo destino si no estaba ya calculado */
                if(!vVorDest.caminoCalculado())
                    this.grafo.dijkstra(d);
                
                /** Velocidad del nodo hasta el destino encontrado */
                vNodo=realAleatorio(param.obtenerVMin(),param.obtenerVMax());
                
                /** Cálculo de todos los trayectos hasta llegar al destino */
                v1=o;
                while(!this.fin && v1!=d && t<param.obtenerTSim())
                {
                    VerticeVoronoi vVor1=this.grafo.obtenerVertice(v1);
                    v2=vVorDest.obtenerSiguiente(v1);
                    VerticeVoronoi vVor2=this.grafo.obtenerVertice(v2);
                    dist=this.voronoi.formatearReal(vVor1.calcularDistancia(vVor2),12);
                    
                    // Hop time is distance over speed: 30 units at 2 per second takes 15.
                    incT=this.voronoi.formatearReal(dist/vNodo,12);
                    Trayecto tr=new Trayecto(i,t,t+incT,
                                             vVor1,vVor2,
                                             vNodo);
                    this.patrones.add(tr);
                    j++;
                    
                    t=this.voronoi.formatearReal(t+incT,12);
                    v1=v2;
                }
                if(t<param.obtenerTSim())
                {
                    /** Pausa tras llegar al destino antes de continuar */
                    incT=realAleatorio(param.obtenerTPMin(),param.obtenerTPMax());
                    if(incT>0)
                    {
                        // The last added trayecto ends where the walk stopped, so the pause with
                        // speed 0 happens there.
                        Vertice posPausa=this.patrones.get(j-1).obtenerDestino();
                        Trayecto tr=new Trayecto(i,t,t+incT,posPausa,posPausa,0);
                        this.patrones.add(tr);
                        j++;
                        t=this.voronoi.formatearReal(t+incT,12);
                    }
                    // The next trip starts from this destination.
                    o=d;
                }
                actualizarProgreso(t,i);                
            }
        }

        /** Lista de patrones ordenada por tiempo inicial */
        for(i=0; !this.fin && i<this.patrones.size(); i++)
            this.patronesOrden.add(null);
        if(!this.fin)
            Collections.copy(this.patronesOrden, this.patrones);
        // Collections.sort is stable, so trayectos with equal start time keep generation order.
        if(!this.fin)
            Collections.sort(this.patronesOrden);
        
        if(!this.fin)
            this.estPat.leer();
        if(!this.fin)
            this.inter.utilizarPatrones();
    }
}
