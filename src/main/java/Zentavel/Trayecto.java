package Zentavel;

/**
 * Define un trayecto concreto dentro de los posibles movimientos para 
 * un nodo: Tiempo inicial y final, velocidad del recorrido y posiciones
 * geográficas inicial y final del trayecto
 * 
 */
class Trayecto implements Comparable<Object>
{
    /** Nodo bajo el cual se contempla este trayecto */
    protected int nodo;
    
    /** Tiempo inicial, en el que el nodo sale de su posición inicial */
    protected double tInic;
    
    /** Tiempo final, en el que llega al destino */
    protected double tFin;
    
    /** Origen de sus coordenadas geográficas para el trayecto */
    protected Vertice origen;
    
    /** Destino de sus coordenadas geográficas para el trayecto */
    protected Vertice destino;
    
    /** Velocidad de recorrido de este tramo */
    protected double velocidad;

    /**
     * Crea un nuevo trayecto, definiendo todas sus propiedades
     * @param n Nodo al que está asociado este trayecto
     * @param tI Tiempo inicial del trayecto
     * @param tF Tiempo final (llegada al destino)
     * @param orig Posición geográfica de partida
     * @param dest Posición geográfica de destino
     * @param vel Velocidad de recorrido del trayecto
     */
    public Trayecto(int n,
                    double tI,double tF,
                    Vertice orig,Vertice dest,
                    double vel)
    {
        // Pause trayectos have origin equal to destination and speed 0. tFin may lie beyond the
        // simulation time.
        this.nodo=n;
        this.tInic=tI;
        this.tFin=tF;
        this.origen=orig;
        this.destino=dest;
        this.velocidad=vel;
    }

    /** 
     * Obtener el nodo al que está asociado este trayecto
     */
    public int obtenerNodo()
    {
        return this.nodo;
    }
    
    /**
     * Obtener tiempo inicial del trayecto
     */
    public double obtenerTInic()
    {
        return this.tInic;
    }
    
    /**
     * Obtener tiempo final (en el que se llega al destino)
     */
    public double obtenerTFin()
    {
        return this.tFin;
    }
    
    /**
     * Obtener posición geográfica de origen del trayecto
     */
    public Vertice obtenerOrigen()
    {
        return this.origen;
    }
    
    /**
     * Obtener posición geográfica de destino del trayecto
     */
    public Vertice obtenerDestino()
    {
        return this.destino;
    }
    
    /** 
     * Obtener velocidad de recorrido del trayecto
     */
    public double obtenerVelocidad()
    {
        return this.velocidad;
    }

    /** 
     * Ordenar entre sí los diferentes trayectos, por el tiempo inicial
     * de cada uno de ellos
     */
    public int compareTo(Object o)
    {
        // Only the start time counts: starts 2.0 and 5.0 give -1. Comparing with a non-Trayecto
        // throws ClassCastException.
        int ret=-2;
        Trayecto t=(Trayecto)o;
        
        if(this.tInic<t.tInic)
            ret=-1;
        else if(this.tInic==t.tInic)
            ret=0;
        else if(this.tInic>t.tInic)
            ret=1;
        return ret;
    }
}
