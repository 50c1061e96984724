package Zentavel;

import java.awt.Color;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;

public class Voronoi
	{
	// Obstáculos en píxeles y en coordenadas reales, respectivamente.
	protected LinkedList<Obstaculo> listObstP, listObstR;
        private LinkedList<Vertice> vDel;
	// Vértices de las aristas de Voronoi, en píxeles y en reales, respectivamente.
	protected LinkedList<Vertice> vVorP, vVorR;
	// Aristas Delaunay.
	protected LinkedList<AristaDelaunay> listAristas;
	// Obstáculo en píxeles y en coordenadas reales, respectivamente.
	protected Obstaculo obstActualP, obstActualR;
	// Variables auxiliares:
	// Obstáculo en píxeles que se está pintando.
        private Obstaculo obstP;
	// Vértices del triángulo englobante.
	private Vertice norte, seste, soeste;
	// Permiso para el cálculo y el pintado del diagrama de Voronoi.
	protected boolean pintarVor;
	// Indicador de modificación del grafo de Voronoi y, por tanto, de su recálculo.
	protected boolean modificarGrafo;
        // Indicador de escenario modificado.
	private boolean escModificado;
        // Referencia a la clase Interfaz.
        private Interfaz inter;

	// Radio del círculo con el que se pinta un vértice en píxeles.
	protected final int RADIO_VERTICE = 2;
	// Dimensiones del escenario en metros.
	protected int dimXR, dimYR, dimMaxR;

        // Panel de dibujo y código asociado.
        private Interfaz.Escenario escenario;

        // Locale.
	private Locale local;
	// Sintaxis de textos extraídos del archivo .properties.
	private ResourceBundle strings;

        // Grafo Voronoi.
        protected GrafoVoronoi grafo;

	public Voronoi(Interfaz referencia)
		{
		// Se crea una referencia a la clase Interfaz.
		inter = referencia;
                escenario = referencia.obtenerEscenario();

		// Dimensions start at 0 and there is no bounding triangle until inicTriangulacion runs.
		listObstR = new LinkedList<>();
		listObstP = new LinkedList<>();
                listAristas = new LinkedList<>();
		obstActualR = new Obstaculo();
		obstActualP = new Obstaculo();

                escModificado = false;

		modificarGrafo = false;
		pintarVor = false;

		// Se obtiene el objeto "Locale"
		local = Locale.getDefault();
		// Se crea el archivo de sintaxis.
		strings = ResourceBundle.getBundle("StringBundle", local);
		}
        
        /* Se inicializa la triangulación con el triángulo englobante caracterizado por
	   3 puntos reales auxiliares: */
        public void inicTriangulacion()
                {
		// For dimMaxR = 10 the corners are (0,50), (50,-20) and (-50,-20); the scenario, at most
		// dimMaxR on each side, lies well inside. dimMaxR must be set before this runs.
		norte = new Vertice(0.0, 5 * dimMaxR);
		seste = new Vertice(5 * dimMaxR, -2 * dimMaxR);
		soeste = new Vertice(-5 * dimMaxR, -2 * dimMaxR);

		AristaDelaunay arista1 = new AristaDelaunay(soeste, null, null);
		AristaDelaunay arista2 = new AristaDelaunay(norte, null, null);
		AristaDelaunay arista3 = new AristaDelaunay(seste, null, null);
		AristaDelaunay arista4 = new AristaDelaunay(soeste, null, null);
		AristaDelaunay arista5 = new AristaDelaunay(norte, null, null);
		AristaDelaunay arista6 = new AristaDelaunay(seste, null, null);

		// Next pointers 1→3→5 walk soeste, seste, norte counterclockwise (the inner face); 2→6→4
		// walk the same corners the other way. An edge stores only its destination; its origin is
		// its twin's destination. Twins sit at adjacent positions (0-1, 2-3, 4-5), and every
		// insertion keeps appending twin pairs, so an even index always starts one undirected
		// edge.
		arista1.introSig(arista3);
		arista3.introSig(arista5);
		arista5.introSig(arista1);
		arista2.introSig(arista6);
		arista4.introSig(arista2);
		arista6.introSig(arista4);
		arista1.introGemela(arista2);
		arista3.introGemela(arista4);
		arista5.introGemela(arista6);

		// This order fixes indices 0 to 5, which aristaInicial and the start index 6 used
		// elsewhere rely on. retriangular only removes pairs at index 6 or later, so these six
		// stay in place.
		listAristas.add(arista1);
		listAristas.add(arista2);
		listAristas.add(arista3);
		listAristas.add(arista4);
		listAristas.add(arista5);
		listAristas.add(arista6);
		}

	// El vértice <p> ¿pertenece al segmento <s1-s2>?.
	private boolean ptoSobreSegmento(Vertice p, Vertice s1, Vertice s2)
		{
		boolean sobre = false;

		// Endpoints count as on the segment; for a vertical segment the x range collapses, so y is
		// checked instead. Comparisons on doubles are exact.
		if(p.localizacion(s1, s2) == 0)
			{
			if(s1.obtenerX() != s2.obtenerX())
				{
				if(((s1.obtenerX() <= p.obtenerX()) && (p.obtenerX() <= s2.obtenerX()))
				   ||
				   ((s1.obtenerX() >= p.obtenerX()) && (p.obtenerX() >= s2.obtenerX())))
					sobre = true;
				}
			else if(((s1.obtenerY() <= p.obtenerY()) && (p.obtenerY() <= s2.obtenerY()))
				||
				((s1.obtenerY() >= p.obtenerY()) && (p.obtenerY() >= s2.obtenerY())))
				sobre = true;
			}

		return sobre;
		}

	/**
	 * Returns the index of the first undirected edge holding v3, stepping by two because each twin
	 * pair is one edge.
	 */
	private int vertSobreAristas(Vertice v3)
		{
		// Primeras 6 aristas: triángulo englobante.
		int i = 6, arista = -1;

		while((i < listAristas.size()) && (arista == -1))
			{
			Vertice v1 = listAristas.get(i).obtenerDest();
			Vertice v2 = listAristas.get(i).obtenerGemela().obtenerDest();

			if(ptoSobreSegmento(v3, v1, v2))
				arista = i;

			else i += 2;
			}

		return arista;
		}

	// ¿Es <a> una de las aristas del triángulo englobante?
	private boolean aristaInicial(AristaDelaunay a)
		{
		// Compared by reference against the first six entries, which remain the bounding
		// triangle's edges.
		for(int i = 0; i < 6; i++)
			if(a == listAristas.get(i))
				return true;

		return false;
		}

	// ¿Está el vértice <s> dentro de la circunferencia circunscrita al <p-q-r> creado a partir de las
	// dos aristas <a> y <a.siguiente>?
	private boolean dentroCircunferencia(Vertice p, Vertice q, Vertice r, Vertice s)
		{
		// Coordenadas relativas a <p>:
		double cx = s.obtenerX() - p.obtenerX();
		double cy = s.obtenerY() - p.obtenerY();

		double ax = q.obtenerX() - p.obtenerX();
		double ay = q.obtenerY() - p.obtenerY();
		double bx = r.obtenerX() - p.obtenerX();
		double by = r.obtenerY() - p.obtenerY();

		// Worked example: p=(0,0), q=(1,0), r=(0,1) counterclockwise and s=(0.5,0.5) give aa=1,
		// bb=1, cc=0.5 and a sum of -0.5 - 0.5 + 0.5 = -0.5 < 0, so s is inside. Negative means
		// inside when p, q, r follow a face's next pointers, which run counterclockwise for the
		// bounding triangle's inner face. A point exactly on the circle gives 0 and is not
		// flipped.
		double aa = (ax * ax) + (ay * ay);
		double bb = (bx * bx) + (by * by);
		double cc = (cx * cx) + (cy * cy);

		// Si el determinante es negativo, el vértice está dentro de la circunferencia:
		if((aa * (bx * cy - by * cx)) - (bb * (ax * cy - ay * cx)) + (cc * (ax * by - ay * bx)) < 0)
                    return true;

		else return false;
		}

	private void legalizar(AristaDelaunay a)
		{
		// Si la arista no es del triángulo englobante y el vértice opuesto de la gemela está dentro de la
		// circunferencia circunscrita, se voltea la arista:
		if(!aristaInicial(a) && dentroCircunferencia(a.obtenerDest(), a.obtenerSig().obtenerDest(),
							     a.obtenerGemela().obtenerDest(),
							     a.obtenerGemela().obtenerSig().obtenerDest()))
			{
			// Flip: a and its twin stop joining their shared endpoints and join the two opposite
			// vertices instead. The destinations must change first, while the old next pointers
			// still reach those opposite vertices. Each later re-link reads pointers set by the
			// line before it, so these eight lines cannot be reordered. Afterwards a, its old
			// second-next and the twin's old next form one triangle. The twin, its old second-next
			// and a's old next form the other.
			a.introDest(a.obtenerSig().obtenerDest());
			a.obtenerGemela().introDest(a.obtenerGemela().obtenerSig().obtenerDest());
			a.obtenerSig().obtenerSig().introSig(a.obtenerGemela().obtenerSig());
			a.obtenerGemela().obtenerSig().obtenerSig().introSig(a.obtenerSig());
			a.introSig(a.obtenerSig().obtenerSig());
			a.obtenerGemela().introSig(a.obtenerGemela().obtenerSig().obtenerSig());
			a.obtenerSig().obtenerSig().introSig(a);
			a.obtenerGemela().obtenerSig().obtenerSig().introSig(a.obtenerGemela());

			// Se vuelven a legalizar los lados de los triángulos recién creados.
			legalizar(a.obtenerSig().obtenerSig());
			legalizar(a.obtenerGemela().obtenerSig());
			}
		}

	// Devuelve una arista del triángulo que contiene al vértice <v>, recorriendo los triángulos a partir
	// de la primera arista inicial hasta que <v> deja de quedar a la izquierda de la arista actual.
	private AristaDelaunay trianguloContenedor(Vertice v)
		{
                Vertice origen = new Vertice(0.0,dimYR);
		AristaDelaunay a = listAristas.get(0);

		// The walk starts from a bounding-triangle edge, so v must lie inside that triangle. Each
		// step crosses into a neighbouring triangle, chosen by the side of the line from origen
		// (the scenario's top-left corner) to v on which the next vertex falls.
		while(v.localizacion(a.obtenerGemela().obtenerDest(), a.obtenerDest()) == 1)
			if(a.obtenerSig().obtenerDest().localizacion(origen, v) == 1)
                            a = a.obtenerSig().obtenerGemela();

			else a = a.obtenerSig().obtenerSig().obtenerGemela();

                // The loop stops at an edge with v not on its left, so v is in the twin's
                // triangle.
                return a.obtenerGemela();
		}

	// Método que inserta el vértice <v> e induce su retriangulación.
	private void retriangular(Vertice v)
		{
                int posicion; AristaDelaunay a;
		AristaDelaunay a1, a2, a3, a4, a5, a6, a7, a8;

                // Devuelve la posición de la primera arista sobre la que cae, o -1.
                posicion = vertSobreAristas(v);
                
                // vertSobreAristas gives an even index of 6 or more, or -1; points on the bounding
                // triangle's own edges are never found.
                if(posicion!=-1)
                    {
                    a = listAristas.get(posicion);
                    
                    // v lies on edge a, so a's two triangles become four around v. a1..a8 are four
                    // twin pairs joining v to a's destination, a's opposite vertex, the twin's
                    // destination and the twin's opposite vertex. All constructors read the
                    // original pointers, so they must run before any re-link.
                    a1 = new AristaDelaunay(v, null, null);
                    a2 = new AristaDelaunay(a.obtenerDest(), null, null);
                    a3 = new AristaDelaunay(v, null, null);
                    a4 = new AristaDelaunay(a.obtenerSig().obtenerDest(), null, null);
                    a5 = new AristaDelaunay(v, null, null);
                    a6 = new AristaDelaunay(a.obtenerGemela().obtenerDest(), null, null);
                    a7 = new AristaDelaunay(v, null, null);
                    a8 = new AristaDelaunay(a.obtenerGemela().obtenerSig().obtenerDest(), null, null);

                    a1.introSig(a8);
                    a2.introSig(a.obtenerSig());
                    a3.introSig(a2);
                    a4.introSig(a.obtenerSig().obtenerSig());
                    a5.introSig(a4);   
                    a6.introSig(a.obtenerGemela().obtenerSig());
                    a7.introSig(a6);
                    a8.introSig(a.obtenerGemela().obtenerSig().obtenerSig());

                    // Each re-link reads through a.obtenerSig() before the following line changes
                    // it. This line must run before a.obtenerSig() itself is re-linked, and
                    // likewise for the twin's side, or the second-next edge found would already be
                    // a new one.
                    a.obtenerSig().obtenerSig().introSig(a5);
                    a.obtenerSig().introSig(a3);
                    a.obtenerGemela().obtenerSig().obtenerSig().introSig(a1);
                    a.obtenerGemela().obtenerSig().introSig(a7);

                    a1.introGemela(a2);
                    a3.introGemela(a4);
                    a5.introGemela(a6);
                    a7.introGemela(a8);

                    // The higher index goes first so its removal does not shift the lower one; a
                    // and its twin are dropped because the four new pairs replace them.
                    listAristas.remove(posicion + 1);
                    listAristas.remove(posicion);
                    listAristas.add(a1);
                    listAristas.add(a2);
                    listAristas.add(a3);
                    listAristas.add(a4);
                    listAristas.add(a5);
                    listAristas.add(a6);
                    listAristas.add(a7);
                    listAristas.add(a8);			

                    // Se legalizan los lados de los triángulos creados.

                    legalizar(a2.obtenerSig());
                    legalizar(a4.obtenerSig());
                    legalizar(a6.obtenerSig());
                    legalizar(a8.obtenerSig());
                    }

                else
                    {
                    a = trianguloContenedor(v);
                    
                    // v lies inside the triangle of a, which is kept and split into three around v
                    // with three new twin pairs. a is re-linked last because the two lines before
                    // it still go through a.obtenerSig().
                    a1 = new AristaDelaunay(v, null, null);
                    a2 = new AristaDelaunay(a.obtenerDest(), null, null);
                    a3 = new AristaDelaunay(v, null, null);
                    a4 = new AristaDelaunay(a.obtenerSig().obtenerDest(), null, null);
                    a5 = new AristaDelaunay(v, null, null);
                    a6 = new AristaDelaunay(a.obtenerGemela().obtenerDest(), null, null);

                    a1.introSig(a6);
                    a2.introSig(a.obtenerSig());
                    a3.introSig(a2);
                    a4.introSig(a.obtenerSig().obtenerSig());
                    a5.introSig(a4);
                    a6.introSig(a);

                    a.obtenerSig().obtenerSig().introSig(a5);
                    a.obtenerSig().introSig(a3);
                    a.introSig(a1);

                    a1.introGemela(a2);
                    a3.introGemela(a4);
                    a5.introGemela(a6);
	
                    listAristas.add(a1);
                    listAristas.add(a2);
                    listAristas.add(a3);
                    listAristas.add(a4);
                    listAristas.add(a5);
                    listAristas.add(a6);

                    // Se legalizan los lados de los triángulos creados.
                    legalizar(a2.obtenerSig());
                    legalizar(a4.obtenerSig());
                    legalizar(a6.obtenerSig());
                    }

		// Se permite pintar el grafo de Voronoi cuando en la lista haya más de 12 aristas.
		if(listAristas.size()>12) pintarVor=true;
		}	// Fin de <retriangular>.

        // Método que devuelve un número real con <lim> decimales.
        public double formatearReal(double d, int lim)
                {
                // Example: d = 3.14159, lim = 2 gives round(314.159) = 314, then 3.14. Math.round
                // saturates at the long range, so with lim = 12 |d| must stay below about 9.2e6.
                long par = Math.round(d * Math.pow(10, lim));
                double res = par / Math.pow(10, lim);

                return res;
                }

        // Método que redondea las coordenadas del vértice <v> hasta <nRD> dígitos decimales.
        public Vertice formatearVertice(Vertice v, int nRD)
                {
                double x, y;

                x = formatearReal(v.obtenerX(), nRD);
                y = formatearReal(v.obtenerY(), nRD);
                // v itself is changed and returned.
                v.introCoords(x, y);

                return v;
                }

	/* Devuelve el vértice en coordenadas en píxeles correspondiente al vértice en coordenadas
	   reales correspondientes a <vR>. */
	public Vertice posicionPixel(Vertice vR)
		{
		// Vertice en coordenadas en píxeles.
		long xP = escenario.obtenerDX()
			  + Math.round(vR.obtenerX() * (inter.LADOMAXP - 1) / dimMaxR);
		// The scale is 599 pixels per dimMaxR metres, and y is flipped so real y = dimYR is the
		// top row. Example: dimMaxR = 20, dimYR = 10, vR = (10,5) gives x = DX + round(299.5) = DX
		// + 300 and y = DY + round(149.75) = DY + 150. dimMaxR must not be zero.
		long yP = escenario.obtenerDY()
			  + Math.round((dimYR - vR.obtenerY()) * (inter.LADOMAXP - 1) / dimMaxR);
                
		Vertice vP = new Vertice(xP, yP);

		return vP;
		}

	/* Devuelve el vértice en coordenadas reales correspondiente al vértice en coordenadas en
	   píxeles correspondiente a <vP>. */
	public Vertice posicionReal(Vertice vP, int nRD)
		{
		// Vertice en coordenadas reales.
		double xR = ((vP.obtenerX() - escenario.obtenerDX()) * dimMaxR) / (inter.LADOMAXP - 1);
		// This inverts posicionPixel. One pixel is dimMaxR/599 metres, so a round trip is only
		// good to half a pixel before rounding to nRD decimals.
		double yR = dimYR - ((vP.obtenerY() - escenario.obtenerDY()) * dimMaxR) / (inter.LADOMAXP - 1);

		Vertice vR = new Vertice(formatearReal(xR, nRD), formatearReal(yR, nRD));

		return vR;
		}

        // Método que inserta el nuevo vértice y que ordena que se retriangule.
        public void insertar(Vertice vR)
                {
                escModificado = true;

                obstActualR.introVertice(vR);
                obstActualP.introVertice(posicionPixel(vR));

                // Se ordena la retriangulación del escenario.
                retriangular(vR);
                }

        // Método que elimina los espacios del String <s>.
	public String eliminarEspacios(String s)
		{
		String aux = new String();
		int ind = 0, pos = 0;
                
		// Only the plain space character is removed and runs of spaces collapse: "( 1 , 2 )" gives
		// "(1,2)", and "" gives "".
		while(pos < s.length())
			{
			ind = s.indexOf(' ', pos);

			if(ind != -1)
				{
				aux = aux.concat(s.substring(pos, ind));

				while((ind < s.length() - 1) && (s.charAt(ind + 1) == ' '))
					ind++;

				pos = ind + 1;
				}
			
			else
				{
				aux = aux.concat(s.substring(pos, s.length()));

				pos = s.length();
				}
			}

		return aux;
		}

	// Comprueba si el vértice <vR> está en el interior de algún obstáculo; en caso afirmativo, devuelve su
	// posición en el vector <listObstR>.
	public int interiorObstaculo(Vertice vR)
		{
		int i = 0, pos = -1;
                int j, k, nCruces;
                int nV;
                double cXM, cYM;
                double x;

                Obstaculo o;
                Vertice[] vsM, vs;

		// Returns the first obstacle containing vR, or -1. Points on an obstacle's border, its
		// vertices included, count as inside.
		while((i < listObstR.size()) && (pos == -1))
			{
			o = listObstR.get(i);
			nV = o.nVertices();
                        vsM = new Vertice[nV];
			vs = o.obtenerVertices();

			// Método de la cuenta de cruces en dirección X.

                        for(k = 0; k < nV; k++)
                            {
                            // Translating by vR turns the ray test into counting crossings of the
                            // positive x axis.
                            cXM = vs[k].obtenerX() - vR.obtenerX();
                            cYM = vs[k].obtenerY() - vR.obtenerY();
                            vsM[k] = new Vertice(cXM, cYM);
                            }
                        
			nCruces = 0;

                        for(k = 0; k < nV; k++)
                            {
                            j = (k + nV - 1) % nV;

                            // The half-open test counts a vertex lying exactly on the axis once.
                            // It also guarantees the two y values differ in the division below.
                            if(((vsM[k].obtenerY() > 0) && (vsM[j].obtenerY() <= 0))
                               ||
                               ((vsM[j].obtenerY() > 0) && (vsM[k].obtenerY() <= 0)))
                                {
                                // Abscisa del corte del lado <j-k> con el eje X.
                                x = (vsM[k].obtenerX() * vsM[j].obtenerY()
                                     - vsM[j].obtenerX() * vsM[k].obtenerY())
                                    / (vsM[j].obtenerY() - vsM[k].obtenerY());
                                
                                if(x > 0) nCruces++;
                                }
                            }

			// An even count can still mean vR lies on the border, so each side is checked. Only
			// when none holds vR does the search move on.
			if((nCruces % 2) == 1)
                            pos = i;

			else
                            {
                            j = 0;
                            boolean seguir = true;
                            Vertice vi, vf;
                            
                            while((j < nV) && seguir)
                                {
                                vi = vs[j % nV];
                                vf = vs[(j + 1) % nV];
                                
                                if(ptoSobreSegmento(vR, vi, vf))
                                    {
                                    pos = i;
                                    seguir = false;
                                    }
                                else j++;
                                }
                            
                            if(seguir) i++;
                            }
			}

		return pos;
		}

	// Comprueba si el vértice <vR> corresponde a un vértice ya introducido mientras el usuario define un
	// obstáculo mediante teclado.
	public boolean comprobarVerticeRepetido(Vertice vR)
		{
		// Only the obstacle being defined is checked. A vertex of a stored obstacle lies on that
		// obstacle's border, so interiorObstaculo rejects it.
		int nV = obstActualR.nVertices(), i = 0;
		boolean repetido = false;
                Vertice[] vsR = obstActualR.obtenerVertices();

		while((i < nV) && !repetido)
			{
			if(vR.iguales(vsR[i]))
                            repetido = true;
                        
			else i++;
			}

		return repetido;
		}

	// Método para la introducción de obstáculos mediante el ratón.
	// Devuelve si se ha introducido el obstáculo.
	public boolean introObstaculoRaton(String vertices)
		{
                String mensaje = "";
		boolean introducido;

		// With fewer than 3 vertices the entered ones are kept so the user can keep adding.
		if(obstActualR.nVertices() < 3)
                    {
                    introducido = false;

                    mensaje = strings.getString("mobst") + " " + strings.getString("mmin3v")
                              +	strings.getString("mcont");

                    inter.mostrarDialogo("ERROR", mensaje, null);
                    }

		else if(obstActualR.areaNula())
                    {
                    // A zero-area shape is discarded: eliminarObstaculo(-1) rebuilds the
                    // triangulation from the stored obstacles only.
                    introducido = false;

                    mensaje = strings.getString("marea") + " " + strings.getString("m0");

                    inter.mostrarDialogo("ERROR", mensaje, null);

                    eliminarObstaculo(-1);
                    inter.escribirCoordVertices("");
                    }

		else
                    {
                    introducido = true;
                    
                    introObstaculo();
                    inter.introCoordReales(vertices);
                    }

		return introducido;
		}

	// Método que se ejecuta después de leer o modificar el conjunto de vértices de un obstáculo desde el
	// teclado.
	// <desde> indica desde qué obstáculo se pidieron las coordenadas.
	// Devuelve si se ha introducido el obstáculo.
	public boolean introObstaculoTeclado(String vertices, int desde)
		{
                boolean error = false, introducido = false;
                int p1, p2, p3,
                    indice = 0, nV = 0;
                double cXR, cYR;
                
		String mensaje = "";

		try
			{
                        String vS = eliminarEspacios(vertices);
                        
                        Vertice vR;
                        String cXS, cYS, coords = "";

			// After removing spaces the expected form is "(x,y)(x,y)..." with nothing between
			// groups. indice holds the last ')' read, so the loop ends when that ')' is the final
			// character. An empty string skips the loop and is reported below as having fewer than
			// three vertices.
			while((indice < (vS.length()-1)) && !error)
                            {
                            // This prefix names the vertex and, when desde is not 0, the obstacle;
                            // the specific cause is appended later.
                            mensaje = strings.getString("merrvert") + " " + (nV + 1)
                                      + " " + strings.getString("mdobst")
                                      + ((desde != 0) ? " " + desde : "") + ":\n";
                            
                            p1 = vS.indexOf('(', indice);
                            p2 = vS.indexOf(',', p1);
                            p3 = vS.indexOf(')', p2);
			    
                            // The first '(' must be at position 0 and each later one right after
                            // the previous ')'; a missing '(' gives -1 and fails the same test. p2
                            // ≤ p1 + 1 covers an empty x or a missing comma; p3 ≤ p2 + 1 covers an
                            // empty y or a missing ')'.
                            if(((p1 != 0) && ((p1 != (indice + 1)) || (indice == 0)))
                               || (p2 <= p1 + 1) || (p3 <= p2 + 1))
                                {
                                error = true;
                                
                                mensaje = (strings.getString("merrformatver") + " "
                                          + (nV + 1) + " " + strings.getString("mdobst")
                                          + ((desde != 0) ? " " + desde : "") + ".");
                                }
                            
                            else
                                {
                                cXS = vS.substring(p1+1, p2);
                                cYS = vS.substring(p2+1, p3);
                                cXR = Double.parseDouble(cXS);
                                cXR = formatearReal(cXR, 1);
                                cYR = Double.parseDouble(cYS);
                                cYR = formatearReal(cYR, 1);
                                
                                // Values are rounded to one decimal before the range check, so
                                // 10.04 with dimXR = 10 becomes 10.0 and is accepted.
                                if((cXR < 0) || (cXR > dimXR)
                                   || (cYR < 0) || (cYR > dimYR))
                                    {
                                    error = true;
                                    
                                    if((cXR<0) || (cXR>dimXR))
                                        mensaje += (strings.getString("mcXlimit") + dimXR + ".");
                                    
                                    else if((cYR<0) || (cYR>dimYR))
                                        mensaje += (strings.getString("mcYlimit") + dimYR + ".");
                                    }
                                
                                else
                                    {
                                    vR = new Vertice(cXR, cYR);
                                    
                                    if(!comprobarVerticeRepetido(vR))
                                        {
                                        int pos = interiorObstaculo(vR);
                                        
                                        if(pos==-1)
                                            {
                                            coords += vR.aString();
                                            
                                            // Each valid vertex is inserted into the triangulation
                                            // at once, so a later error must undo it; the desde ==
                                            // 0 paths do that through eliminarObstaculo(-1).
                                            insertar(vR);
                                            
                                            indice = p3;
                                            nV++;
                                            }
                                        
                                        else
                                            {
                                            error = true;
                                            mensaje += (strings.getString("minvade"));
                                            }
                                        }
                                    
                                    else
                                        {
                                        error = true;
                                        mensaje += (strings.getString("mvertsrep"));
                                        }
                                    }
                                }
                            }

			// Si ha habido algún error...
			if(error)
                            {
                            if(desde == 0)
                                {
                                inter.mostrarDialogo("ERROR", mensaje, null);

                                // Se borran los vértices introducidos.
                                if(obstActualR.nVertices() > 0)
                                    eliminarObstaculo(-1);
                                }
                            
                            else
                                {
                                mensaje = mensaje + strings.getString("mmodif");
                                inter.mostrarDialogo("ERROR", mensaje, null);
                                }
                            
                            inter.escribirCoordVertices("( , )( , )( , )");
                            }
                        
			else if(obstActualR.nVertices() < 3)
                            {
                            error = true;
                            mensaje = (strings.getString("mobst") + ((desde != 0)
                                                                     ? " " + desde + " " : " ")
                                       + strings.getString("mmin3v"));
                            
                            if(desde == 0)
                                {
                                mensaje += strings.getString("mcont");
                                inter.mostrarDialogo("ERROR", mensaje, null);
                                    
                                // Se conservan los vértices introducidos.
                                inter.escribirCoordVertices(coords);
                                }
                            
                            else
                                {
                                mensaje += strings.getString("mmodif");
                                inter.mostrarDialogo("ERROR", mensaje, null);
				
                                inter.escribirCoordVertices("( , )( , )( , )");
                                }
                            }
                        
			// Si el obstáculo tiene área nula...
			else if(obstActualR.areaNula())
                            {
                            error = true;
                            
                            mensaje = (strings.getString("marea") + ((desde != 0)
                                                                     ? " " + desde + " " : " ") + strings.getString("m0"));
                            
                            if(desde == 0)
                                {
                                inter.mostrarDialogo("ERROR", mensaje, null);
                                    
                                // Se borran los vértices introducidos.
                                if(obstActualR.nVertices() > 0)
                                    eliminarObstaculo(-1);
                                }
                            
                            else
                                {
                                mensaje = mensaje + strings.getString("mmodif");
                                inter.mostrarDialogo("ERROR", mensaje, null);
                                }
                            
                            inter.escribirCoordVertices("( , )( , )( , )");
                            }

			else
                            {
                            introducido = true;
                            introObstaculo();
                            inter.introCoordReales(coords); // Formateadas a 1 decimal.
                            }
			}

		catch(NumberFormatException e)
			{
			// parseDouble failures land here. nV + 1 is the vertex being parsed, since nV counts
			// those already accepted.
			mensaje = strings.getString("merrcoords") + " " + (nV+1);
                        
			if(desde == 0)
                            {
                            mensaje = mensaje + ".";
                            inter.mostrarDialogo("ERROR", mensaje, null);

                            // Se borran los vértices introducidos.
                            eliminarObstaculo(-1);
                            }
                        
			else
                            {
                            mensaje = (mensaje + " " + strings.getString("mdobst") + " " + desde
                                       + "." + strings.getString("mmodif"));
                            
                            inter.mostrarDialogo("ERROR", mensaje, null);
                            }
			}

		return introducido;
		}

	// Introducción de un nuevo obstáculo.
	public void introObstaculo()
		{
		// Se añade el obstáculo.
		listObstR.add(obstActualR);
		// The stored obstacles are the objects built so far. Fresh ones are then created so later
		// edits leave the stored ones untouched.
		listObstP.add(obstActualP);

		// Se reinicia <obstActualR> para permitir la introducción de un nuevo obstáculo.
		obstActualR = new Obstaculo();
		obstActualP = new Obstaculo();
                
                escModificado = true;
		modificarGrafo = true;
                
		// Se vuelve a pintar el escenario.
                escenario.repaint();
		}

	// Método que elimina un obstáculo; también se utiliza para terminar la definición del escenario actual
	// y empezar a definir otro.
	public void eliminarObstaculo(int indice)
		{
		// Single vertices cannot be removed from the triangulation, so it is rebuilt from the
		// bounding triangle with every remaining vertex. pintarVor is cleared here and set again
		// by retriangular once enough edges exist.
		pintarVor = false;
                escModificado = true;
		modificarGrafo = true;

		// -1 discards the obstacle being defined. Any other value removes that stored obstacle and
		// keeps the one in definition, whose vertices are reinserted below.
		if(indice != -1)
			{
			listObstR.remove(indice);
			listObstP.remove(indice);
			}

		// Se triangulan de nuevo los vértices de los obstáculos ahora existentes.
		listAristas.clear();
		inicTriangulacion();

		for(int i = 0; i < listObstR.size(); i++)
			{
			Obstaculo o = listObstR.get(i);

			for(int k = 0; k < o.nVertices(); k++)
				retriangular(o.obtenerVertice(k));
			}

		if(indice != -1)
			{
			for(int k = 0; k < obstActualR.nVertices(); k++)
				retriangular(obstActualR.obtenerVertice(k));
			}

		else
                    {
                    obstActualR.reiniciar();
                    obstActualP.reiniciar();
		    }
                }

	// Se reinicia el escenario.
	public void reiniciar()
		{
                escModificado = true;
                modificarGrafo=true;
                pintarVor = false;
                
                // After this, the dimensions are 0 and listAristas lacks the bounding triangle.
                // Dimensions must be set again and inicTriangulacion run before insertar, since
                // pixel conversion divides by dimMaxR.
                dimMaxR = dimXR = dimYR = 0;

		listObstR.clear();
		listObstP.clear();
		listAristas.clear();

		obstActualR.reiniciar();
		obstActualP.reiniciar();
		}

	// ¿Es el vértice <v> uno de los vértices del triángulo englobante?
	private boolean verticeInicial(Vertice v)
		{
		if(v.iguales(norte) || v.equals(seste) || v.equals(soeste))
                    return true;
                        
		else return false;
		}

	// ¿Qué aristas son las de Delaunay? (no incluimos las aristas que definen el triángulo englobante)
	// Se recogen en listAristas desde la 7ª arista hasta la última, incluidas las gemelas.
	public void pintarDelaunay()
		{
                // vDel is rebuilt while escModificado is set, and after pintarVoronoi has cleared
                // that flag and dropped vDel.
                if(escModificado || vDel == null)
                    {
                    int pos;
                    
                    AristaDelaunay a;
                    Vertice v1, v2;

                    pos = 0;	
                    vDel = new LinkedList<>();

                    // Stepping by two visits each undirected edge once, leaving out edges that
                    // touch a bounding-triangle corner. vDel holds endpoints in pairs, which the
                    // drawing loop relies on.
                    for(int i = 6; i < listAristas.size(); i += 2)
                    	{
                    	a = listAristas.get(i);

                        v1 = a.obtenerDest();
                    	v2 = a.obtenerGemela().obtenerDest();

                    	if(!verticeInicial(v1) && !verticeInicial(v2))
                            {
                            vDel.add(posicionPixel(v1));
                            vDel.add(posicionPixel(v2));
                            }
                        }
                    }
                
                int pos = 0;
                
                escenario.cambiarGrosor(2); // Para que las aristas salgan gruesas.

                while(pos < vDel.size())
                    {
                    escenario.trazarArista((int)vDel.get(pos).obtenerX(),
                                  (int)vDel.get(pos).obtenerY(),
                                  (int)vDel.get(pos + 1).obtenerX(),
                                  (int)vDel.get(pos + 1).obtenerY());
                    
                    pos += 2;
                    }
		}

	// Se pintan los obstáculos ya introducidos y el obstáculo actual.
	// Si se está arrastrando el ratón, se completan los vértices del rectángulo definido por los puntos
	// de inicio y de fin del arrastre.
	public void pintarObstaculos(boolean arrastrando, Vertice vi, Vertice vf)
		{
                // Se pintan todos los obstáculos.
		int nObst = listObstP.size();

		for(int i = 0; i < nObst; i++)
			{
			obstP = listObstP.get(i);
			int nV = obstP.nVertices();

                        // El obstáculo seleccionado para eliminarlo se pinta en verde.
                        if(i==inter.obstaculoAEliminar())
                            {
                            // Red is restored afterwards for the obstacles that follow.
                            escenario.usarColor(Color.GREEN);
                            
                            escenario.pintarObstaculo(obstP.obtenerCoordsX(), obstP.obtenerCoordsY(), nV);
                            
                            escenario.usarColor(Color.RED);
                            }
                        
			else escenario.pintarObstaculo(obstP.obtenerCoordsX(), obstP.obtenerCoordsY(), nV);
			}

		int nV;
		
                // Si hay un obstáculo en definición. Cuando se está arrastrando, se añaden los vértices que
                // completan el rectángulo.
		if(obstActualR != null)
                    {
                    if(arrastrando)
                        {
                        // While dragging, the four rectangle corners go into obstActualP only for
                        // this paint and are written to the coordinate field in real units.
                        // obstActualP is reset after the outline is drawn.
                        Vertice[] vRest = obstActualP.completar(vi, vf);
						
                        obstActualP.introVertice(vi);
                        obstActualP.introVertice(vRest[0]);
                        obstActualP.introVertice(vf);
                        obstActualP.introVertice(vRest[1]);

                        inter.escribirCoordVertices(posicionReal(vi, 1).aString()
                                         + posicionReal(vRest[0], 1).aString()
                                         + posicionReal(vf, 1).aString()
                                         + posicionReal(vRest[1], 1).aString());
                        }

                    nV = obstActualP.nVertices();

                    if(nV > 0) // Si ya se han introducido vértices...
                        {
                        int[] cXP = obstActualP.obtenerCoordsX();
			int[] cYP = obstActualP.obtenerCoordsY();

			// Until completed, vertices show as dots; a completed obstacle or a drag rectangle is
			// drawn as an outline.
			if(!obstActualR.completado() && !arrastrando)
                            for(int k = 0; k < nV; k++)
                                {
                                escenario.usarColor(Color.RED);
                                
                                escenario.pintarNodo(cXP[k], cYP[k], RADIO_VERTICE);
				}

			else
                            {
                            escenario.esbozarObstaculo(cXP, cYP, nV);
				
                            if(arrastrando) obstActualP.reiniciar();
                            }
                        }
                    }
                }

	// ¿Está el vértice <v> fuera del escenario?
	private boolean verticeFueraEscenario(Vertice v)
		{
		// Points exactly on the border count as outside, which is why verticeDentroEscenario
		// places crossings incr inside.
		if(((v.obtenerX() <= 0) || (v.obtenerX() >= dimXR))
                   || ((v.obtenerY() <= 0) || (v.obtenerY() >= dimYR)))
                    return true;
                
		else return false;
		}

	// Métodos auxiliares para el cálculo de las aristas Voronoi.
	// Devuelve el punto, dentro del escenario, en que el segmento <vi-vf> corta su borde; si no lo corta,
	// devuelve <vi>.
	private Vertice verticeDentroEscenario(Vertice vi, Vertice vf)
		{
                double cX = -1, cY = -1;
                double incr = 0.001;
                
                Vertice vii, vid, vsi, vsd, res;
                
		vii  = new Vertice(0.0, 0.0);
                vid = new Vertice(dimXR, 0.0);
                vsi = new Vertice(0.0, dimYR);
		vsd = new Vertice(dimXR, dimYR);

                res = new Vertice();

		// Borders are tested top, right, bottom, left, and the first crossing wins. Each formula
		// evaluates the line through vi and vf at that border. With no crossing, vi itself is
		// returned, and callers detect this by reference.
		if(intersectan(vi, vf, vsd, vsi)) // Se proyecta el segmento sobre el borde y=dimY.
			{
			cX = vf.obtenerX() + ((dimYR - vf.obtenerY()) * (vf.obtenerX() - vi.obtenerX())
					      / (vf.obtenerY() - vi.obtenerY()));
			cY = dimYR - incr;
			}

		else if(intersectan(vi, vf, vsd, vid)) // Se proyecta el segmento sobre el borde x=dimX.
			{
			cX = dimXR - incr;
			cY = vf.obtenerY() + ((vf.obtenerY() - vi.obtenerY()) * (dimXR - vf.obtenerX())
					      / (vf.obtenerX() - vi.obtenerX()));
			}

		else if(intersectan(vi, vf, vii, vid)) // Se proyecta el segmento sobre el borde y=0.
			{
			cX = vf.obtenerX() - (vf.obtenerY() * (vf.obtenerX() - vi.obtenerX())
					      / (vf.obtenerY() - vi.obtenerY()));
			cY = incr;
			}

		else if(intersectan(vi, vf, vii, vsi)) // Se proyecta el segmento sobre el borde x=0.
			{
			cX = incr;
			cY = vf.obtenerY() - (vf.obtenerX() * (vf.obtenerY() - vi.obtenerY())
					      / (vf.obtenerX() - vi.obtenerX()));
			}

		// El segmento no corta el borde del escenario.
		else res = vi;

                if(res != vi)
                    {
                    // A crossing exactly at a corner leaves its other coordinate on the border
                    // too, so that one moves incr inward. Only the first matching case applies.
                    if(cX == 0) cX = incr;
                    else if(cX == dimXR) cX = dimXR - incr;
                    else if(cY == 0) cY = incr;
                    else if(cY == dimYR) cY = dimYR - incr;

                    res.introCoords(formatearReal(cX, 12), formatearReal(cY, 12));
                    }
                                                
                return res;
		}
        
	private boolean xor(boolean a, boolean b)
		{
		if((a && !b) || (!a && b)) return true;

		else return false;
		}

	private boolean intersectan(Vertice a, Vertice b, Vertice c, Vertice d)
		{
		// c and d must differ on the localizacion == 1 test against line a-b, and a and b against
		// line c-d; any result other than 1 counts as the same side.
		if(xor(c.localizacion(a, b) == 1, d.localizacion(a, b) == 1)
		   && xor(a.localizacion(c, d) == 1, b.localizacion(c, d) == 1))
			return true;

		else return false;
		}

	private Vertice circuncentro(Vertice a, Vertice b, Vertice c)
		{ 
		double px, py, qx, qy, rx, ry;
                
		px = a.obtenerX();
		py = a.obtenerY();
		qx = b.obtenerX();
		qy = b.obtenerY();
		rx = c.obtenerX();
		ry = c.obtenerY();

		// Calculamos las coordenadas del centro del círculo identificado por los
		// tres vértices <a>, <b> y <c>:
		// Se utiliza la regla de Cramer.
		double a1 = -.5 * (px * px - qx * qx + py * py - qy * qy);
		double b1 = px - qx;
		double c1 = py - qy;
		double a2 = -.5 * (qx * qx - rx * rx + qy * qy - ry * ry);
		double b2 = qx - rx;
		double c2 = qy - ry;

		// The centre X solves 2(p−q)·X = |p|²−|q|² and 2(q−r)·X = |q|²−|r|², and w is its
		// determinant, zero for collinear points. Example: a=(0,0), b=(2,0), c=(0,2) give a1=2,
		// b1=-2, c1=0, a2=0, b2=2, c2=-2, so w=4, x=4, y=4 and the centre is (1,1).
		double w = b1 * c2 - b2 * c1;
		double x = -(a1 * c2 - a2 * c1);
		double y = a1 * b2 - a2 * b1;

		Vertice v = new Vertice(formatearReal(x/w, 12), formatearReal(y/w, 12));
                
		return v;
		}

	private void calcularVoronoi()
		{
                boolean salir = false;
		Vertice v1, v2, v3, v4;

		vVorP = new LinkedList<>();
		vVorR = new LinkedList<>();

		for(int i = 6; i < listAristas.size(); i += 2)
			{
			salir = false;

			if(!verticeInicial(listAristas.get(i).obtenerDest())
			   && !verticeInicial(listAristas.get(i).obtenerGemela().obtenerDest()))
				{
				// The Voronoi edge dual to this Delaunay edge joins the circumcentres of its two
				// triangles: one through a's next destination, the other through the twin's.
				v1 = circuncentro(listAristas.get(i).obtenerDest(),
						  listAristas.get(i).obtenerGemela().obtenerDest(),
						  listAristas.get(i).obtenerSig().obtenerDest());
				
                                v2 = circuncentro(listAristas.get(i).obtenerDest(),
						  listAristas.get(i).obtenerGemela().obtenerDest(),
						  listAristas.get(i).obtenerGemela().obtenerSig().obtenerDest());
				
                                // Centres closer than 0.01 are treated as one point and yield no
                                // edge.
                                if(v1.calcularDistancia(v2) > 0.01) // Si no son el mismo vértice...
                                    {
                                    if(verticeFueraEscenario(v1)) // <v1> se encuentra fuera del escenario...
                                        {
                                        // An outside v1 is replaced by the border crossing. If the
                                        // segment never crosses the border, the whole edge is
                                        // skipped, so vVorR always receives points in pairs.
                                        v3 = verticeDentroEscenario(v1, v2);

                                        if(v3 != v1) vVorR.add(v3); // Si se ha podido establecer el vértice...
                                        else salir = true;
                                        }
                                  
                                    else vVorR.add(v1);

                                    if(!salir)
                                        {
                                        if(verticeFueraEscenario(v2)) // Ídem, pero con el segundo.
                                            {
                                            v4 = verticeDentroEscenario(v2, vVorR.getLast());
                                            
                                            // Under 0.01 means the crossing found from v2 is the
                                            // point just added, so v2 lies past the same border;
                                            // the other crossing is sought between that point and
                                            // v1.
                                            if(v4.calcularDistancia(vVorR.getLast()) < 0.01)
                                                v4 = verticeDentroEscenario(vVorR.getLast(), v1);
                                            
                                            vVorR.add(v4);
                                            }
                                        
                                        else vVorR.add(v2);
                                        }
                                    }
                                }
                        }

                // Se pasan los vértices a píxeles.
                for(int pos = 0; pos < vVorR.size(); pos++)
                    vVorP.add(posicionPixel(vVorR.get(pos)));
                }

	// Se pintan las aristas del grafo de Voronoi.
	// Los vértices se calculan en coordenadas reales y se pintan en píxeles.
        public void pintarVoronoi()
		{
                // Recomputed only after a scenario change. pintarDelaunay's cache is dropped with
                // the flag, so it is rebuilt too.
                if(escModificado)
                    {
                    calcularVoronoi();
                    escModificado = false;
                    vDel = null;
                    }
                
		int pos = 0;

                escenario.cambiarGrosor(2); // Para que las aristas salgan gruesas.

		while(pos < vVorP.size())
			{
			escenario.trazarArista((int)vVorP.get(pos).obtenerX(),
				      (int)vVorP.get(pos).obtenerY(),
				      (int)vVorP.get(pos + 1).obtenerX(),
				      (int)vVorP.get(pos + 1).obtenerY());
			
                        pos += 2;
                        }

                escenario.cambiarGrosor(1);
		}

        // Devuelve el grafo de Voronoi.
        public GrafoVoronoi obtenerGrafo()
            {
            if(modificarGrafo)
                {
                // Built from vVorR as last computed by pintarVoronoi; calcularDijkstra reports
                // whether the next call will rebuild it.
                grafo = new GrafoVoronoi(vVorR);
                modificarGrafo = false;
                }
            
            return grafo;
            }
        
        public boolean calcularDijkstra()
	    {
            return modificarGrafo;
            }
	
	public void introDimXR(int dim)
		{
		dimXR = dim;
		}
	
	public void introDimYR(int dim)
		{
		dimYR = dim;
                // Uses the dimXR already stored, so introDimXR must be called first.
                dimMaxR = (dimXR >= dimYR) ? dimXR : dimYR;
                }
        
	public int obtenerDimXR()
		{
		return dimXR;
		}

	public int obtenerDimYR()
		{
		return dimYR;
		}

	public int obtenerDimMaxR()
		{
		return dimMaxR;
		}

        public Obstaculo obtenerObstActual()
                {
                return obstActualR;
                }
        
        public LinkedList<Obstaculo> obtenerObstaculos()
                {
                return listObstR;
                }

        public boolean permitidoPintarVoronoi()
            {
            return pintarVor;
            }

	public int nObstaculos()
		{
		return listObstR.size();
		}
	}
