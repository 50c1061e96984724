package Zentavel;

/*Clase de Arista Delaunay para la triangulacion de Delaunay de puntos */
public class AristaDelaunay {
	/*PROPIEDADES*/
	/*-Record del vertice de destino de la arista Delaunay */
	protected Vertice dest = null;
	/*-Referencia a la siguiente arista Delaunay contigua en sentido
	 positivo */
	protected AristaDelaunay sig = null;
	/*-Referencia a la arista Delaunay gemela */
	protected  AristaDelaunay gemela = null;

	/*METODOS*/
	/*-Constructor */
	public AristaDelaunay(Vertice v, AristaDelaunay s, AristaDelaunay g){
		// Only this edge's twin is set here. introGemela also links the twin back.
		dest = v;
		sig = s;
		gemela = g;
	}
	/*-introDest: introduccion del vertice de destino de la arista*/
	public void introDest(Vertice v){
		dest = v;
	}
	/*-introSig: introduccion de la siguiente arista contigua en 
	 sentido positivo */
	public void introSig(AristaDelaunay s){
		sig = s;
	}
	/*-introGemela: introduccion de la arista gemela y de la arista
	 en la gemela */
	public void introGemela(AristaDelaunay g){
		gemela = g;
		g.gemela = this;
	}
	/*-obtenerSig: obtencion de la siguiente arista contigua en 
	 sentido positivo */
	public AristaDelaunay obtenerSig(){
		return sig;
	}
	/*-obtenerGemela: obtencion de la arista gemela */
	public AristaDelaunay obtenerGemela(){
		return gemela;
	}
	/*-obtenerDest: obtencion del vertice de destino de la arista*/
	public Vertice obtenerDest(){
		return dest;
	}
}
