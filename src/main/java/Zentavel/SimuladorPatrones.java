package Zentavel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Timer;

/**
 * Permite simular los patrones del modelo de movilidad de los nodos.
 * Los patrones pueden recibirse concatenados en el <code>simularPatrones</code>
 * o deben leerse desde un archivo en el <code>simularDesdeArchivo</code>.
 * Implementado como un thread.
 * 
 * @see Trayecto
 * @see Voronoi
 * @see EstadoDatos
 */
public class SimuladorPatrones extends Thread{
	
	// Componentes de la interfaz y de la simulación
	private Interfaz inter;
	private Voronoi voronoi;
	private Interfaz.Escenario escenario;
	protected LinkedList<Trayecto> pats;
	private int[] nTray;
	private int tSim;
	private int retardo;
	protected int progreso;
	protected int radio;
	private double escalaTemp;
	protected double tS; 
	private Timer reloj;
	private Trayecto tr;
	protected Vertice[] posicionNodos;
	
	// Para establecer el lenguaje de los mensajes de error
	private Locale local;
	private ResourceBundle strings;
	
	// Parámetros de la simulación y patrones recibidos
	private ConjuntoParametros parametros;
	
	// Archivo que contiene los datos a simular y flags
	private File f;
	private boolean desdeArchivo;
	private volatile boolean fin;
	private long tamArch;	// Tamaño del archivo
	private long tamArchPar; // Tamaño del archivo leído
	
	// Estados de los nodos
	protected EstadoDatos estPat;
	
	/**
     * Constructor para simular trayectos construidos en tiempo de ejecución,
	 * no desde archivo.
     * @param interfaz La interfaz en la que se muestran datos de la simulación.
     * @param patrones Lista encadenada que contendrá todos los trayectos del programa.
     * @param indices Arreglo de enteros que contendrá el número de trayecto en el que
     * se encuentra el nodo. Importante para saber cuál debe obtenerse de la lista 
     * encadenada.
     * @param params Conjunto de parámetros de la simulación.
     * @param escala Variable para multiplicar el tiempo de simulación. 
     */
	public SimuladorPatrones(Interfaz interfaz, LinkedList<Trayecto> patrones,
							int[] indices, ConjuntoParametros params, double escala){
		inter = interfaz;
		voronoi = inter.obtenerVoronoi();
		escenario = inter.obtenerEscenario();
	    local = Locale.getDefault();
	    strings = ResourceBundle.getBundle("StringBundle", local);
		pats = patrones;
		nTray = indices;
		parametros = params;
		escalaTemp = escala;
		desdeArchivo = false;
		progreso = 0;
	    tamArch = 0;
	    tamArchPar  = 0;
	}
	
	/**
     * Consctructor para simular trayectos contenidos en el archivo <code>f</code>.
     * @param interfaz La interfaz en la que se muestran datos de la simulación.
     * @param archivo Archivo desde el que se leerán los trayectos.
     * @param params Conjunto de parámetros de la simulación.
     * @param escala Variable para multiplicar el tiempo de simulación.
     */
	public SimuladorPatrones(Interfaz interfaz, File archivo, 
			ConjuntoParametros params, double escala){
		inter = interfaz;
		voronoi = inter.obtenerVoronoi();
		escenario = inter.obtenerEscenario();
		parametros = params;
		local = Locale.getDefault();
		strings = ResourceBundle.getBundle("StringBundle", local);
		f = archivo;
		escalaTemp = escala;
		desdeArchivo = true;
		fin = false;
		estPat = new EstadoDatos();
	}
	
	/**
	 * Al correr el thread, simula los trayectos en caso de ser construidos en la
	 * aplicación o lee los trayectos del archivo indicado.
	 */
	public void run(){
		if (desdeArchivo)
			simularDesdeArchivo(f);
		else
			simularPatrones();
	}
	
	/**
	 * Indica el final de la simulación. La lectura del archivo verifica la
	 * variable <code>fin</code> y, si ésta es <code>true</code>, se cancela
	 * lo antes posible.
	 */
	public void cancelar(){
		fin = true;
	}
	
    /**
     * Salta una determinada cantidad de tokens.
     * @param st Variable <code>StreamTokenizer</code> que lee los tokens del archivo.
     * @param n Cantidad de tokens a saltar.
     */
	public void saltarNTokens(StreamTokenizer st, int n){
	  // On EOF nextToken keeps returning TT_EOF, so skipping past the end leaves TT_EOF as the
	  // current token. An IOException shows a dialog and leaves the tokenizer where it stopped.
	  try{
		  for(int i = 0; i < n; i++){
			  st.nextToken();
		  }
	  }catch(IOException ioex){
		  inter.mostrarDialogo("ERROR", strings.getString("merrformat"), null);
	  }
	}
		   
	/**
	 * Encuentra el tiempo en el que debe terminar un trayecto que no tiene destino, en caso de
	 * que en el archivo se encuentre. Si no lo encuentra devuelve -1.
	 * @param nodo Número del nodo que se debe buscar.
	 * @param nNodos Cantidad de nodos de la simulación.
	 * @param f Archivo establecido para la simulación
	 * @param linea Número de línea en la que se encuentra el destino (se puede simular un archivo
	 * previamente actualizado).
	 * @return Tiempo (en segundos) de llegada del nodo cuyo número es <code>nodo</code>,
	 * -1 si se llega al final del archivo sin encontrarlo, o -2 si hay un error
	 * de formato.
	 */
	private double encontrarTFin(int nodo, int nNodos, File f, int linea){
		boolean encontrado = false, error = false;
		double t = -1;
		// dev starts at -2, so an IOException also returns -2.
		int n, dev = -2;
		FileReader fr = null;
		
		try{
		  fr = new FileReader(f);
		  BufferedReader bR = new BufferedReader(fr);
		  StreamTokenizer st = new StreamTokenizer(bR);
		  // EOL comes back as a token, and it is counted in every token skip in this class.
		  st.eolIsSignificant(true);
	  	  st.wordChars(35, 35);  //valor ascii de #
		  st.wordChars(44, 44);  //valor ascii de ,
		  st.wordChars(58, 58);  //valor ascii de :
		  st.wordChars(36, 36);  //valor ascii de $
		  st.wordChars(34, 34);  //valor ascii de "
		  // Parentheses act as separators, so $node_(3) reads as the word $node_ followed by the
		  // number 3.
		  st.whitespaceChars(41, 41); // valor ascii de )
		  st.whitespaceChars(40, 40); // valor ascii de (
		  st.wordChars('_', '_');  //valor ascii de _
		  
		  // Token offset of the trajectory line where the search starts. It counts 28 header
		  // tokens, then 18 per node for its three initial position lines (6 tokens each: $node_,
		  // number, set, label, value, EOL), then 11 per trajectory line ($ns_, at, time, "$node_,
		  // number, setdest, x, y, speed, quote, EOL). Example: nNodos = 2 and linea = 10 give 28
		  // + 36 + 11*2 = 86. The offset is only right if every line has exactly that many tokens.
		  int saltar = 28 + 18*nNodos + 11*(linea-2-3*nNodos);
		  saltarNTokens(st, saltar);
		
		  while(st.ttype != StreamTokenizer.TT_EOF && !encontrado && !error){
			  // Si se encuentra fin de línea, se termina la búsqueda; no hay tiempo de destino.
			  if (st.ttype == StreamTokenizer.TT_EOL){
				  error = true;
				  continue;
			  }
			  if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("$ns_")){
				  st.nextToken();
				  if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("at")){
					  st.nextToken();
					  if (st.ttype != StreamTokenizer.TT_NUMBER){
						  error = true;
						  continue;
					  }
					  t = st.nval;
					  st.nextToken();
					  if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("\"$node_")){
						  st.nextToken();
						  if (st.ttype != StreamTokenizer.TT_NUMBER){
							  error = true;
							  continue;
						  }
						  n = (int)st.nval;
						  if (n != st.nval){
							  error = true;
							  continue;
						  }
						  if (nodo == n){
							  encontrado = true;
							  continue;
						  }
						  else {
								// Skips setdest, x, y, speed, the closing quote and the EOL, so
								// the next line's $ns_ becomes the current token.
								saltarNTokens(st, 7);
								continue;
						  }
					  }
					  else{
						   error = true;
						   continue;
					  }
				  }
				  else{
					   error = true;
					   continue;
				  }
			  }
			  else{
				  error = true;
				  continue;
			  }
		  }
		  // -1 is returned only when the end of the file is reached without finding the node;
		  // stopping on any other token gives -2.
		  if(st.ttype == StreamTokenizer.TT_EOF) dev = -1;
		}
		catch(IOException ioex){
			inter.mostrarDialogo("ERROR", strings.getString("merrfich"), null);
		}
		finally {
			if (fr != null)
				try{
					fr.close();
				}catch(IOException ioex){
				}
		}
		return (encontrado ? t:dev);
	}
	
	/**
	 * Intenta insertar el trayecto definido a partir de los parámetros <code>paramsTray</code>
	 * en la lista de patrones (<code>pats</code>).
	 * @param paramsTray Parámetros del trayecto a insertar: temporales, verticales, velocidad.
	 * @param origen Vértice de origen de la posición del nodo: última posición conocida.
	 * @param tFin Tiempo (en segundos) final del nodo.
	 * @return <code>true</code> si se produjo algún error en la inserción o
	 * <code>false</code> si el trayecto fue insertado en la lista de patrones.
	 */
	private boolean insertarTrayecto(double[] paramsTray, Vertice origen, double tFin){
		Trayecto trAnt;
		boolean error = false;
		int nodo = (int)paramsTray[1];
		
		// pats keeps each node's trajectories together and in node order, and while loading,
		// nTray[nodo] is the index just past node nodo's last one. The entry before it may belong
		// to an earlier node, hence the node check.
		if (nTray[nodo] > 0){
			trAnt = pats.get(nTray[nodo]-1);
			// A new trajectory must start within 0.001 s of the end of the same node's previous
			// trajectory.
			if ((trAnt.obtenerNodo() == nodo) && (Math.abs(paramsTray[0] - trAnt.obtenerTFin()) > 0.001)){
				error = true;
			}
		}
		if (!error){
			Vertice dest = new Vertice(paramsTray[2], paramsTray[3]);
			Trayecto tr = new Trayecto(nodo, paramsTray[0], tFin, origen, dest, paramsTray[4]);
			// Inserting at nTray[nodo] and then bumping nTray for nodo and every later node keeps
			// the grouping. E.g. nTray [2, 3] plus a trajectory for node 0 inserts at index 2 and
			// leaves [3, 4].
			if (nTray[nodo] < pats.size())
				pats.add(nTray[nodo], tr);
			else
				pats.add(tr);
			for (int i = nodo; i < nTray.length; i++)
				nTray[i]++;
		}
		return error;
	}
	
	/**
	 * Obtiene el progreso de la lectura del archivo para, opcionalmente, ser mostrado
	 * en una barra de progreso.
	 * @return Progreso en la lectura, con valores de 0 a 100.
	 */
	public int obtenerProgreso(){
		return progreso;
	}
	
	/**
	 * Actualiza el valor del progreso en la lectura del archivo con <code>nbytes</code>
	 * representando la cantidad de bytes leídos actualmente.
	 * @param nBytes Cantidad de bytes leídos actualmente.
	 */
	private void actualizarProgreso(long nBytes){
		// Keeps the estimate below the real size. E.g. tamArch = 1000 and nBytes = 1020 exceed it,
		// so nBytes becomes 950 and progreso 95.
		if (nBytes > tamArch)	// Limita el progreso al 95%
			nBytes = 95*tamArch/100;	// mientras se estima lo leído
		progreso = (int)(nBytes*100/tamArch);
	}
	
	/**
	 * Lee el archivo e inicia la simulación, la cancela si en el archivo hay errores
	 * de sintaxis o si el usuario la cancela o da de baja el thread.
	 * @param f Archivo en el que están los patrones a simular.
	 */
	public void simularDesdeArchivo(File f){
		boolean error = false;
		int cont2, nNodos, dimXR, dimYR, nodo, pat;
		Vertice[] origen;
		double tSim, vMin, vMax, cX = -1, cY = -1, tInic, tFin, tAnt = 0;
		String mensaje = "", coord;
		FileReader fr = null;
		
	    try{
			tamArch = f.length();
			tamArchPar = 0;	// Está en cero por las dudas
			fr = new FileReader(f);
			BufferedReader bR = new BufferedReader(fr);
			// Same tokenizer setup as in encontrarTFin. Token offsets computed there assume both
			// read the file the same way.
			StreamTokenizer st = new StreamTokenizer(bR);
		    st.eolIsSignificant(true);
		    st.wordChars(35, 35);  //valor ascii de #
		    st.wordChars(44, 44);  //valor ascii de ,
		    st.wordChars(58, 58);  //valor ascii de :
		    st.wordChars(36, 36);  //valor ascii de $
		    st.wordChars(34, 34);  //valor ascii de "
		    st.whitespaceChars(41, 41); // valor ascii de )
		    st.whitespaceChars(40, 40); // valor ascii de (
		    st.wordChars('_', '_');  //valor ascii de _
		    
		    nNodos = parametros.obtenerNNodos();
		    tSim = parametros.obtenerTSim();
		    vMin = parametros.obtenerVMin();
		    vMax = parametros.obtenerVMax();
		    dimXR = voronoi.obtenerDimXR();
		    dimYR = voronoi.obtenerDimYR();
		    pats = new LinkedList<Trayecto>();
		    nTray = new int[nNodos];
		    
		    // Última posición conocida de cada nodo.
		    origen = new Vertice[nNodos];
		    
		    // Progress is estimated as 100 bytes for the header, 70 per node for the initial
		    // positions, and 7500 per 100 trajectories.
		    tamArchPar += 100; // correspondiente a la primer línea
		    actualizarProgreso(tamArchPar);
		    
		    // Skips the 28 header tokens, so the current token is the first $node_ of the initial
		    // positions.
		    saltarNTokens(st, 28);
		    
		    // Carga los nodos iniciales
		    for(int cont1 = 0; (cont1 < nNodos) && !fin && !error;){
		    	for (cont2 = 1; ((cont2 <= 3) && !error); cont2++){
		    		
		    		// Guarda el número de coordenada para armar la etiqueta
		    		if (cont2 == 1) coord = "X";
		    		else if (cont2 == 2) coord = "Y";
					 else coord = "Z";
		    		
		    		if (st.ttype == StreamTokenizer.TT_EOF){ 
		    			mensaje = strings.getString("merrformat");
		    			error = true;
		    			continue;
		    		}
		    		// An EOL here means a line ended too early. lineno() has already moved to the
		    		// next line, hence the -1.
		    		if (st.ttype == StreamTokenizer.TT_EOL){ 
		    			mensaje = strings.getString("merrlinea") + 
								  " " + (st.lineno()-1) +
								  " " + strings.getString("mdarc");
		    			// Picks message merrpat3, merrpat4 or merrpat5 for the X, Y or Z line.
		    			mensaje += strings.getString("merrpat" + (cont2+2));
		    			error = true;
		    			continue;
		    		}
		    		
		    		mensaje = strings.getString("merrlinea") + 
							  " " + st.lineno() +
							  " " + strings.getString("mdarc");
					if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("$node_")){
						st.nextToken(); // Obtiene el número del nodo
						if (st.ttype != StreamTokenizer.TT_NUMBER){
							mensaje += strings.getString("merrnnodo");
							error = true;
							continue;
						}
						nodo = (int)st.nval;
						if (nodo != st.nval){
							mensaje += strings.getString("merrnnodo");
							error = true;
							continue;
						}
						// Initial positions must appear for nodes 0, 1, 2, ... in order, each as
						// an X, a Y and a Z line.
						if (nodo != cont1){
							mensaje += strings.getString("merrordnod") +
								" " + cont1 + ".";
							error = true;
							continue;
						}
						st.nextToken(); // Obtiene el "set"
						if (st.ttype == StreamTokenizer.TT_WORD &&
									st.sval.equals("set")){
							st.nextToken(); // X_ // Y_ // Z_
							if (st.ttype != StreamTokenizer.TT_WORD ||
								!st.sval.equals(coord + "_")){
								// También se podría poner error de etiqueta.
									mensaje += strings.getString("merrpat" + (cont2+2));
									error = true;
									continue;
							}
							st.nextToken(); // Obtiene el número de coord
							if (st.ttype != StreamTokenizer.TT_NUMBER){
								mensaje += strings.getString("mcoord") +
									 " " + coord + " " +
									 strings.getString("mreal");
								error = true;
								continue;
							}
							// X must lie in [0, dimXR), Y in [0, dimYR), and Z must be 0.
							if (cont2 == 1){
								if ((st.nval >= dimXR) || (st.nval < 0))
									{mensaje += strings.getString("mcXlimitm") + dimXR; error = true;}
								else cX = st.nval;
							}
							else if (cont2 == 2){ 
								if ((st.nval >= dimYR) || (st.nval < 0))
									{mensaje += strings.getString("mcYlimitm") + dimYR; error = true;}
								else cY = st.nval;
							}
							else if (st.nval != 0)
									{mensaje += strings.getString("mcZlimit"); error = true;}
							if(!error){
								st.nextToken(); // Obtiene el EOL
								if (st.ttype == StreamTokenizer.TT_EOF){ 
									mensaje = strings.getString("merrformat");
									error = true;
									continue;
								}
								if (st.ttype != StreamTokenizer.TT_EOL){
									mensaje += strings.getString("merrpat" + (cont2+2));
									error = true;
									continue;
								}
							// Moves past the EOL to the first token of the next line.
							st.nextToken();
							}
						}
						else {
								mensaje += strings.getString("merrpat" + (cont2+2));
								error = true;
								continue;
						}
					}
					else {
							mensaje += strings.getString("merrpat" + (cont2+2));
							error = true;
					}
		    	} // fin for
		    	// The node's origin is stored only after all three coordinate lines parsed.
		    	if (!error){
		    		origen[cont1] = new Vertice(cX, cY);
		    		cont1++;
		    	}
		    } // fin for
		    
		    // Reaching EOF right after the initial positions is a format error, since at least one
		    // trajectory is required.
		    if (st.ttype == StreamTokenizer.TT_EOF){ 
	  		  mensaje = strings.getString("merrformat");
	  		  error = true;
		    }
		    else if (!fin && !error){
		    	tamArchPar += 70*nNodos; // promedio de bytes de cada línea
		    	actualizarProgreso(tamArchPar);
		    	pat = 0;
    
		    	// Carga los trayectos
		    	while ((st.ttype != StreamTokenizer.TT_EOF) && !fin && !error){
		    		if (st.ttype == StreamTokenizer.TT_EOL){ 
		    			mensaje = strings.getString("merrlinea") + 
								  " " + (st.lineno()-1) +
								  " " + strings.getString("mdarc");
		    			mensaje += strings.getString("merrpat6");
		    			error = true;
		    			continue;
		    		}
		    		
		    		mensaje = strings.getString("merrlinea") + 
							  " " + st.lineno() +
							  " " + strings.getString("mdarc");
		    		if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("$ns_")){
		    			st.nextToken(); // Obtiene el "at" 
		    			if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("at")){
		    				st.nextToken(); // Obtiene el tIni
		    				if (st.ttype != StreamTokenizer.TT_NUMBER){
		    					mensaje += strings.getString("merrtini");
        						error = true;
        						continue;
		    				}
		    				tInic = st.nval;
		    				if ((tInic > tSim) || (tInic < 0)){
		    					mensaje += strings.getString("mtinilim") + tSim;
		    					error = true;
		    					continue;
		    				}
		    				// Start times must be non-decreasing across the whole file, not only
		    				// per node.
		    				if (tInic < tAnt){
		    					mensaje += strings.getString("mtorden");
		    					error = true;
		    					continue;
		    				} 
		    				double[] paramsTray = new double[5];
		    				paramsTray[0] = tInic;
		    				tAnt = tInic;
		    				st.nextToken(); // "\"$node_"
		    				if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("\"$node_")){
		    					st.nextToken(); // Número de nodo
		    					if (st.ttype != StreamTokenizer.TT_NUMBER){
		    						mensaje += strings.getString("merrnnodo");
	        						error = true;
	        						continue;
		    					}
		    					nodo = (int)st.nval;
		    					if (nodo != st.nval){
			    					mensaje += strings.getString("merrnnodo");
		        					error = true;
		        					continue;
		    					}
		    					if((nodo >= nNodos) || (nodo < 0)){
		    						mensaje += strings.getString("midnodlim") + nNodos;
		    						error = true;
		    						continue;
		    					}
		    					paramsTray[1] = st.nval;
		    					st.nextToken(); // "setdest"
		    					if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("setdest")){
		    						st.nextToken(); // CoordX
		    						if (st.ttype != StreamTokenizer.TT_NUMBER){
		    							mensaje += strings.getString("merrcoordX"); 
		        						error = true;
		        						continue;
		    						}
		    						cX = st.nval;
		    						if ((cX >= dimXR) || (cX < 0)){
			    						mensaje += strings.getString("mcXlimitm") + dimXR;
			    						error = true;
			    						continue;
			    					}
		    						paramsTray[2] = cX;
		    						st.nextToken(); // CoordY
			    					if (st.ttype != StreamTokenizer.TT_NUMBER){ 
			    						mensaje += strings.getString("merrcoordY");
			       						error = true;
			       						continue;
			    					}
			    					cY = st.nval;
			    					if ((cY >= dimYR) || (cY < 0)){
			    						mensaje += strings.getString("mcYlimitm") + dimYR;
			    						error = true;
			    						continue;
			    					}
			    					paramsTray[3] = cY;
			    					st.nextToken(); // velocidad
			    					if (st.ttype != StreamTokenizer.TT_NUMBER){
			    						mensaje += strings.getString("merrvel");
		    							error = true;
		    							continue;
			    					}
			    					// Speed 0 is accepted outside [vMin, vMax]. It marks a
			    					// trajectory whose end is the start of the node's next one.
			    					if (((st.nval > vMax) || (st.nval < vMin)) && (st.nval != 0)){
			    						mensaje += strings.getString("mvellim") + " " +
			    									vMin + "<=v<=" + vMax;
		    							error = true;
		    							continue;
			    					}
			    					paramsTray[4] = st.nval;
			    					Vertice destino = new Vertice(paramsTray[2], paramsTray[3]);
			    					if (paramsTray[4] == 0){ // Si la velocidad es cero, se busca
			    											 // el tiempo del próximo trayecto del nodo.
			    												
			    						int linea = st.lineno();	// Guarda su ubicación para retomarla luego.
			    													// Esto puede ocasionar problemas si se
			    													// modifica el archivo
			    													
			    						tFin = encontrarTFin((int)paramsTray[1], nNodos, f, linea);
			    						// -1 means the node has no later trajectory in the file,
			    						// so it stays put until the end of the simulation.
			    						if (tFin == -1) tFin = parametros.obtenerTSim();
			    						else if (tFin == -2){ 
			    							mensaje = strings.getString("merrformat");
			    							error = true;
			    						}
			    					}
			    					else{
			    						// End time is start plus distance over speed, measured
			    						// from the node's last known position. E.g. from (0,0) to
			    						// (30,40) at speed 5 starting at 2 s gives 2 + 50/5 = 12
			    						// s.
			    						tFin = paramsTray[0] + origen[(int)paramsTray[1]]
			    									 .calcularDistancia(destino)/paramsTray[4];
			    					}
			    					if (!error){
			    						st.nextToken(); // comillas
			    						if (st.ttype == StreamTokenizer.TT_WORD && st.sval.equals("\"")){
			    							st.nextToken();
			    							// After the closing quote, the line must end. EOF is
			    							// also accepted, for a last line without a newline.
			    							if (st.ttype != StreamTokenizer.TT_EOL && st.ttype != StreamTokenizer.TT_EOF){
			    								mensaje += strings.getString("merrpat6");
			    								error = true;
			    								continue;
			    							}
			    						}
			    						else{
		    								mensaje += strings.getString("merrpat6");
		    								error = true;
		    								continue;
			    						}
			    						error = insertarTrayecto(paramsTray, origen[(int)paramsTray[1]], tFin);
			    						if (error){
	    									mensaje += strings.getString("merrfaltr") + " " +
	    										(int)paramsTray[1] + ".";
			    							continue;
		    							}
			    						// This trajectory's destination is the origin of the
			    						// node's next trajectory.
			    						origen[(int)paramsTray[1]] = destino;
			    						pat++;
			    						if ((pat % 100) == 0){
			    							tamArchPar += 7500; // Promedio de bytes por lectura de trayecto
			    							actualizarProgreso(tamArchPar);
			    						}
			    						// Consumes the EOL so the next iteration starts on $ns_.
			    						// Otherwise the check at the loop head would report an
			    						// empty line.
			    						if (st.ttype == StreamTokenizer.TT_EOL)
			    							st.nextToken(); // Para que no lo recuente	
			    					}
		    					}
		    					else{
		    						mensaje += strings.getString("merrpat6");
			    					error = true;
			    				}
		    				}
		    				else{
		    					mensaje += strings.getString("merrpat6");
		    					error = true;
		    				}
		    			}
		    			else{
		    				mensaje += strings.getString("merrpat6");
		    				error = true;
		    			}
		    		}
		    		else{
		    			mensaje += strings.getString("merrpat6");
		    			error = true;
		    		}
		    	}
		    }
		    // Hasta acá carga las posiciones o trayectos.
		    
		    if(!fin && !error){
		    	int cont3, i;
		    	Trayecto tr;
		    	
		    	for(cont3 = 0; (!error && (cont3 < nNodos)); cont3++){
		    		// Each node's last trajectory must last until the end of the simulation. A node
		    		// with no trajectory has none of its own before nTray[cont3].
		    		tr = (nTray[cont3] > 0) ? pats.get(nTray[cont3]-1) : null;	// Último trayecto del nodo cont3
		    		if((tr == null) || (tr.obtenerNodo() != cont3) || (tr.obtenerTFin() < parametros.obtenerTSim())){
		    			error = true;
		    			mensaje = strings.getString("merrfalul") + " " + cont3 + ".";
		    		}
		    	}
		    	
		    	// Reacomoda el arreglo de los indices de los trayectos para que los
		    	// valores sean correspondientes para cada nodo.
		    	
		    	if (!error){
					// Until here nTray[i] is one past the last trajectory of node i. Shifting
					// right and setting nTray[0] to 0 turns each entry into the index of the
					// node's first trajectory, e.g. [2, 3, 5] becomes [0, 2, 3].
					for (i = nNodos-1; i > 0; i--){
						nTray[i] = nTray[i-1];
					}
					nTray[0] = 0;
					
					for (cont3 = 0; (!error && (cont3 < nNodos)); cont3++){
						tr = pats.get(nTray[cont3]);
						// Each node's first trajectory must start at time 0.
						if (tr.obtenerTInic() != 0){
							error = true;
							mensaje = strings.getString("merrtr0") + " " + tr.obtenerNodo() + " " +
									  strings.getString("mt0");
						}
					}
		    	}
		    }
		    
		    if (!fin){
		    	if (!error) {
		    		 actualizarProgreso(tamArch);
		    		 inter.mostrarDatosSimulacion(parametros.aString());
		    		 // fin is checked again between steps, so a cancel during estPat.leer() stops
		    		 // before the timer starts.
		    		 if(!fin) estPat.leer();
		    		 if(!fin) simularPatrones();
		    	}
		    	else{ // Si el archivo tiene algún error
		    		  inter.mostrarDatosSimulacion("");
		    		  voronoi.reiniciar();
		    		  inter.reiniciar();
		    		  escenario.repaint();
		    		  inter.finSimulacion();
		    		  mensaje += strings.getString("mmodif");
		    	      inter.mostrarDialogo("ERROR", mensaje, null);
		    	}
		     
		    }
	    }
	    catch(IOException ioex){
	    	inter.mostrarDialogo("ERROR", strings.getString("merrfich"), null);
	    }
	    finally {
	    	if (fr != null)
				try{
					fr.close();
				}catch(IOException ioex){
				}
		}
	}

	/** 
	 * Completa los estados contenidos en <code>estPat</code>.
	 */
	public void continuar(){
		estPat.completar();
	}

	/**
	 * Obtiene el arco tangente del valor introducido, teniendo en cuenta
	 * su signo.
	 * @param incY Valor en la vertical.
	 * @param incX Valor en la horizontal.
	 * @return Arco tangente en el plano para las coordenadas introducidas.
	 */
	private double arctg(double incY, double incX) {
		double at;
		if ((incX == 0) && (incY > 0)) {
			at = Math.PI / 2;
		} else if ((incX == 0) && (incY < 0)) {
			at = -Math.PI / 2;
		} else if (((incX < 0) && (incY > 0)) || ((incX < 0) && (incY < 0))) {
			// For incX < 0, atan alone points into the opposite half plane, and adding PI corrects
			// it. E.g. incX = -1 and incY = 1 give -PI/4 + PI = 3PI/4.
			at = Math.PI + Math.atan(incY / incX);
		} else {
			at = Math.atan(incY / incX);
		}
		return at;
	}
		
	/**
	 * Obtiene la posición del nodo, en píxeles.
	 * @param nodo Nodo del que se desea obtener la posición.
	 * @param instante Instante (en milisegundos) del que se desea conocer la posición.
	 * @return Vértice con las coordenadas del nodo.
	 */
	private Vertice posicionInstanteT(int nodo, double instante){ 
		// nTray[nodo] only moves forward here, so positions must be asked for with non-decreasing
		// instants. instante is in milliseconds while trajectory times are in seconds.
		tr = pats.get(nTray[nodo]);
		Vertice pos;
		Vertice origen, destino, posR;
		double incX, incY;
		double dX, dY;
		double vel;
		
		// Avanza hasta el trayecto que el nodo está recorriendo en este instante.
		while ((instante/1000 > tr.obtenerTFin())){
			nTray[nodo]++;
			tr = pats.get(nTray[nodo]);
		}

        vel = tr.obtenerVelocidad();
		
		// A zero-speed trajectory keeps the node at its destination for its whole duration.
		if(vel == 0){
			posR = pats.get(nTray[nodo]).obtenerDestino();
			pos = voronoi.posicionPixel(posR);
		}
		else{
			double at;
			origen = pats.get(nTray[nodo]).obtenerOrigen();
			destino = pats.get(nTray[nodo]).obtenerDestino();
	
			incX = destino.obtenerX() - origen.obtenerX();
            incY = destino.obtenerY() - origen.obtenerY(); 
    
            at = arctg(incY, incX);
            
            dX = tr.obtenerVelocidad()* 
                 (instante/1000-tr.obtenerTInic())*Math.cos(at);
            dY = tr.obtenerVelocidad()* 
                 (instante/1000-tr.obtenerTInic())*Math.sin(at);
            
            // With incY == 0 and incX < 0, arctg returns -0.0 instead of PI, so cos gives +1 and
            // dX has to be negated to move left.
            if (incY == 0 && incX < 0) dX = -dX;
            
             posR = new Vertice(origen.obtenerX()+dX, origen.obtenerY()+dY);
             pos = voronoi.posicionPixel(posR);
		}
        return pos;
	}

	/**
	 * Prepara la simulación para ser ejecutada, obteniendo las posiciones iniciales y
	 * configurando el "reloj" que controlará la ejecución.
	 */
	public void simularPatrones(){
		radio = calcularRadioNodo();
		retardo = 200;
		tS = -1; // -1 indica que la simulación aún no empezó
		// This field holds milliseconds as an int, unlike the local tSim in simularDesdeArchivo,
		// which is in seconds.
		tSim = parametros.obtenerTSim()*1000; // se trabajará con tSim en milisegundos
		
		posicionNodos = new Vertice[parametros.obtenerNNodos()];
		
		for (int i = 0; i < parametros.obtenerNNodos(); i++){
			// nTray[i] es el índice en la lista de patrones del primer
			// trayecto del nodo i; su origen es la posición inicial del nodo.
			Vertice origeni = pats.get(nTray[i]).obtenerOrigen();
			posicionNodos[i] = voronoi.posicionPixel(origeni);
		}
		
		reloj = new Timer(retardo, new TimerListener());
		reloj.setInitialDelay(1500);
	    inter.iniciadaSimulacion();
		escenario.repaint();
		reloj.start();
	}
	
	/**
	 * Termina la simulación.
	 */
	public void finalizarSimulacion(){
		reloj.stop();
		inter.mostrarDatosSimulacion("");
		inter.escribirTSim("");
		// Only a file-based run resets the Voronoi diagram and the interface.
		if (desdeArchivo){
			voronoi.reiniciar();
			inter.reiniciar();
		}
		escenario.repaint();
		inter.finSimulacion();
	}
	
	/**
	 * Calcula el tamaño adecuado de los nodos, a partir de la dimensión máxima del
	 * espacio de simulación.
	 * @return Tamaño del radio de los nodos.
	 */
	private int calcularRadioNodo(){
		int radio, dim = voronoi.obtenerDimMaxR();
		// Smaller areas get larger nodes: radius 8 below 100, 6 below 1000, otherwise 4.
		if (dim < 100) radio = 8;
		else if (dim < 1000) radio = 6;
			 else radio = 4;
		return radio;
	}
	
	/**
	 * Pinta la simulación, los nodos en sus respectivas posiciones, obteniendo la posición
	 * del vector de posiciones de los nodos.
	 */
	public void pintarSimulacion(){
		for (int i = 0; i < posicionNodos.length; i++){
			escenario.pintarNodo((int)posicionNodos[i].obtenerX(),
				  		(int)posicionNodos[i].obtenerY(),
				  		radio);
		}
	}
	
	/**
	 * Escucha el reloj que controla la forma en la que se mueven los nodos.
	 * Activa el timer con un retardo inicial de 1 segundo y medio, con un
	 * <code>retardo</code> de cada 0.2 segundos.
	 */
	class TimerListener implements ActionListener{
		
		/**
		 * Obtiene el tiempo <code>tS</code> de la simulación y también sabe si debe
		 * detenerla. Además encuentra las posiciones de cada nodo a partir de la lista
		 * de trayectos (<code>pats</code>), escribe el tiempo, pinta los nodos en sus
		 * posiciones y pregunta si terminó la simulación.
		 * @param e Utilizado por <code>ActionListener</code>
		 */
		public void actionPerformed(ActionEvent e){
			// The first tick, after the 1500 ms initial delay, only shows time 0 without moving
			// the nodes.
			if (tS == -1){
				tS = 0;
				inter.escribirTSim((int)tS + " SEG.");
			}
			else if (tS < tSim) {
					// tS is in milliseconds and advances retardo*escalaTemp per tick, clamped so
					// the last frame is drawn exactly at tSim. E.g. retardo 200 and escalaTemp 5
					// advance 1000 ms per tick.
					tS = (tS + retardo*escalaTemp < tSim) ? tS + retardo*escalaTemp : tSim;
					for (int i = 0; i < posicionNodos.length; i++){
						posicionNodos[i] = posicionInstanteT(i, tS);
					}
					inter.escribirTSim((int)tS/1000 + " SEG.");
					escenario.repaint();
			}
			else if (tS == tSim) {
			 		// Mantiene visible el estado final dos segundos antes de terminar.
			 		reloj.stop();
			 		// The replacement timer fires after 2000 ms. With tS past tSim, that tick
			 		// reaches finalizarSimulacion, which stops it.
			 		reloj = new Timer(2000, this);
			 		reloj.start();
			 		tS = tSim + 2*1000;
			 		escenario.repaint();
			}
			else finalizarSimulacion();	 
		}
	}
}
