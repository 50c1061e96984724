package Zentavel;

import java.util.LinkedList;

/**
 * Esta clase define los elementos que van a componer los obstáculos de 
 * la simulación
 *
 */
public class Obstaculo
{
    protected LinkedList<Vertice> vertices;
    
    /**
     * Set only by completar and cleared by reiniciar.
     */
    protected boolean completo;
    
    public Obstaculo()
    {
        this.vertices=new LinkedList<Vertice>();
        this.completo=false;
    }
    
    /** Inserta un vértice en el último vértice del polígono */
    public void introVertice(Vertice v)
    {
        this.vertices.add(v);
    }

    /** Obtiene dentro de un vector los valores de la coordenada
     * x de todos los vértices */
    public int[] obtenerCoordsX()
    {
        int i;
        
        int[] xCoords = new int[this.vertices.size()];
        for(i=0; i<this.vertices.size();i++)
            xCoords[i] = (int) this.vertices.get(i).obtenerX();
        return xCoords;
    }

    /** Obtiene dentro de un vector los valores de la coordenada
     * y de todos los vértices */
    public int[] obtenerCoordsY()
    {
        int i;
        
        int[] yCoords = new int[this.vertices.size()];
        for(i=0; i<this.vertices.size(); i++)
            yCoords[i] = (int) this.vertices.get(i).obtenerY();
        return yCoords;
    }
    
    /** Obtiene una posición concreta dentro de la lista con las coordenadas
     * vertices que definen el polígono */
    public Vertice obtenerVertice(int posicion)
    {
        return this.vertices.get(posicion);
    }
    
    /** Obtiene dentro de un vector todos los vértices de que se compone
     * el obstáculo */
    public Vertice[] obtenerVertices()
    {
        // A new array on each call, but it holds the same Vertice objects as the list.
        Vertice[] vs = new Vertice[this.vertices.size()];
        for(int i=0; i<this.vertices.size(); i++)
            vs[i] = this.vertices.get(i);
        return vs;
    }
    
    /** Obtiene el número de vértices del obstáculo */
    public int nVertices()
    {
        return this.vertices.size();
    }
    
    /** Indica si el obstáculo está ya construido (último vértice igual
     * al primero para cerrar el obstáculo) */
    public boolean completado()
    {
        return this.completo;
    }
    
    /** Destruye el obstáculo y lo deja en blanco */
    public void reiniciar()
    {
        this.vertices.clear();
        this.completo=false;
    }
    
    /** Completa el obstáculo mediante la creación de los dos últimos
     * vértices que completan el cuadrilátero
     * @param v1 Primer vértice del obstáculo a completar (también el
     *           primero en la lista de vértice)
     * @param v3 Segundo vértice del obstáculo, el cual se encuentra en la
     *           diagonal oeste del cuadrilátero
     */
    public Vertice[] completar(Vertice v1,Vertice v3)
    {
        // v1 and v3 are opposite corners of an axis-aligned rectangle: (0,0) and (4,2) give (4,0)
        // and (0,2). The new corners are returned, not added to vertices.
        Vertice[] v=new Vertice[2];
        v[0]=new Vertice(v3.obtenerX(),v1.obtenerY());
        v[1]=new Vertice(v1.obtenerX(),v3.obtenerY());
        this.completo=true;
        
        return v;
    }
    
    /** Indica si el obstáculo tiene área cero
     * @param v1 Primer vértice del obstáculo a completar (también el
     *           primero en la lista de vértice)
     * @param v3 Segundo vértice del obstáculo, el cual se encuentra en la
     *           diagonal oeste del cuadrilátero
     */
    public boolean areaNula(Vertice v1,Vertice v3)
    {
        // True when both corners share x or y; the comparison is exact.
        if(((v1.obtenerX()-v3.obtenerX())*(v1.obtenerY()-v3.obtenerY()))==0)
            return true;
        else
            return false;
    }
    
    /** Indica si el obstáculo tiene área cero (comprueba que los
     *  vértices están completamente alineados
     */
    public boolean areaNula()
    {
        Vertice v1,v2,v3;
        int i,n=this.vertices.size();
        boolean aNula=true;
        i=0;
        // Every consecutive triple must be collinear. With fewer than three vertices the result is
        // true.
        while(i < (n-2) && aNula)
        {
            v1=this.vertices.get(i);
            v2=this.vertices.get(i+1);
            v3=this.vertices.get(i+2);
            
            if(v1.localizacion(v2,v3)!=0)
                aNula=false;
            i++;
        }
        
        return aNula;
    }
}
