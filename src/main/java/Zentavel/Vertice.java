package Zentavel;

/**
 * Encapsula un simple vértice con sus coordenadas cartesianas (x,y)
 * 
 */
public class Vertice
{
    /** Valor de coordenada geográfica x */
    protected double x;
    
    /** Valor de coordenada geográfica y */
    protected double y;
    
    public Vertice()
    {
        this.x=0;
        this.y=0;        
    }
    
    /** Crear un vértice con los valores particularizados de las
     * coordenadas */
    public Vertice(double coordX,double coordY)
    {
        this.x=coordX;
        this.y=coordY;
    }
    
    /** Crear un vértice replicando los valores de coordenadas de
     * otro vértice que se pasa como parámetro */
    public Vertice(Vertice v)
    {
        // Copies the coordinates, so later changes to v do not affect this vertex.
        this.x=v.x;
        this.y=v.y;
    }

    /** Introduce las coordenadas geográficas en las variables miembro */
    public void introCoords(double coordX, double coordY)
    {
        this.x=coordX;
        this.y=coordY;
    }
    
    /** Obtiene el valor de coordenada x */
    public double obtenerX()
    {
        return this.x;
    }

    /** Obtiene el valor de coordenada y */
    public double obtenerY()
    {
        return this.y;
    }
    
    /** Pasa el vértice a formato de cadena */
    public String aString() {
        StringBuilder sb=new StringBuilder("(");
        sb.append(this.x).append(",").append(this.y).append(")");
        return sb.toString();
    }
    
    /** Devuelve si dos vértices son iguales (contienen las mismas
     * coordenadas) */
    public boolean iguales(Vertice v)
    {
        // Exact comparison, whereas GrafoVoronoi treats points under 0.01 apart as the same.
        if(this.x==v.x && this.y==v.y)
            return true;
        else
            return false;
    }
    
    /** Calcula la distancia euclídea al vértice que se pasa como parámetro */
    public double calcularDistancia(Vertice v)
    {
        // For example, (0,0) to (3,4) gives 5.
        return Math.sqrt(Math.pow((this.x - v.x),2) +
                         Math.pow((this.y - v.y),2));
    }
    
    /**
     * Calcula y devuelve la localización de un vértice con respecto a una
     * recta definida por dos vértices
     * @param vi Vértice inicial de la recta
     * @param vf Vértice final de la recta
     * @return Valor 1 si el vértice se encuentra en un lado, -1 si se
     *         encuentra en el otro lado y 0 si se encuentra en la misma
     *         recta que forman vi y vf
     */
    public int localizacion(Vertice vi,Vertice vf)
    {
        // Sign of the cross product: for vi=(0,0) and vf=(1,0), the point (0,1) gives 1 and (0,-1)
        // gives -1. The zero test is exact, so nearly collinear points give 1 or -1.
        double l=(vf.x-vi.x)*(this.y-vi.y)-(this.x-vi.x)*(vf.y-vi.y);
        if(l>0)
            return 1;
        else if(l==0)
            return 0;
        else
            return -1;
    }
}
