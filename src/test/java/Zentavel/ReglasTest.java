/*
 * Checks the rules the program's jobs rest on, partly by calling model classes directly (priority
 * queue, Voronoi graph, obstacles, parameter set, EstadoDatos) and partly through the real window,
 * driven by Ayudante, to reach each error message for typed obstacles, pattern files and scenario
 * files. Tests that open a window keep it in the inherited field inter so that ConVentana closes
 * it after each test, and every notice must be answered because that close fails on any pending
 * one. The triangulation checker below is reused by several tests, while lista, escala, CABECERA,
 * POSICIONES and TRAYECTOS come from TrabajosTest.
 */
package Zentavel;

import static Zentavel.Ayudante.*;
import static Zentavel.TrabajosTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;


import org.junit.jupiter.api.Test;

/** Las reglas en que se apoyan los trabajos, y sus ramas de error. */
class ReglasTest extends ConVentana
{
	@Test
	void colaDePrioridad()
	{
		// Seven distinct distances, so the extraction order checked at the end is unique.
		double[] d = {5, 3, 8, 1, 9, 2, 7};
		ColaPrioridad cola = new ColaPrioridad(d.length);
		ElementoCola[] e = new ElementoCola[d.length];
		for(int i = 0; i < d.length; i++)
			cola.insertar(e[i] = new ElementoCola(i, d[i], i));
		// Each element's stored position must index its current slot in the queue array, so the
		// queue has to rewrite that position whenever it moves an element, not only when it first
		// places it.
		for(ElementoCola x : e)
			assertSame(x, cola.cola[x.obtenerPosicion()]);
		// Al acortarse la distancia del 9, actualizar lo sube hasta la cima.
		e[4].modifDistancia(0.5);
		// After 9 becomes 0.5, the expected order is the remaining old values sorted with 0.5 in
		// front; without the sift-up the first extraction would not return 0.5.
		cola.actualizar(e[4]);
		double[] orden = {0.5, 1, 2, 3, 5, 7, 8};
		for(double o : orden)
			assertEquals(o, cola.extraer().obtenerDistancia());
	}

	static Vertice v(double x, double y)
	{
		return new Vertice(x, y);
	}

	@Test
	void grafoDeVoronoi()
	{
		// Edges are given as consecutive vertex pairs: C-B, (1.005,0)-A, C-E, E-A. Only 4 vertices
		// are expected, so (1.005,0) must merge with B, which then has two neighbours, C and A.
		// The assertions match indices by first appearance: C=0, B=1, A=2, E=3.
		Vertice c = v(0, 0), b = v(1, 0), e = v(3, 4), a = v(6, 8);
		LinkedList<Vertice> aristas = new LinkedList<>(List.of(c, b, v(1.005, 0), a, c, e, e, a));
		GrafoVoronoi g = new GrafoVoronoi(aristas);
		assertEquals(4, g.nVertices());
		assertEquals(2, g.obtenerVertice(1).nVecinos());
		// Paths are computed toward vertex 0 (C), and obtenerSiguiente gives the next hop from a
		// vertex index. Via B the cost is 1 + sqrt(89), about 10.43, against 5 + 5 via E.
		g.dijkstra(0);
		VerticeVoronoi destino = g.obtenerVertice(0);
		assertTrue(destino.caminoCalculado());
		// A se alcanza antes por B (10,4), pero el camino por E (10) es más corto.
		assertEquals(3, destino.obtenerSiguiente(2));
		assertEquals(0, destino.obtenerSiguiente(1));
		assertEquals(0, destino.obtenerSiguiente(3));
	}

	/**
	 * A half-edge keeps only its destination, so its origin is read as the destination of the twin
	 * running the other way.
	 */
	static Vertice origenDe(AristaDelaunay a)
	{
		return a.obtenerGemela().obtenerDest();
	}

	/**
	 * Twice the signed area of p, q, r, from the cross product of q-p and r-p: positive when the
	 * turn is counterclockwise in x/y axes and zero when collinear. Example: (0,0),(1,0),(0,1)
	 * gives 1.
	 */
	static double area(Vertice p, Vertice q, Vertice r)
	{
		return (q.obtenerX() - p.obtenerX()) * (r.obtenerY() - p.obtenerY())
			- (r.obtenerX() - p.obtenerX()) * (q.obtenerY() - p.obtenerY());
	}

	/**
	 * Comprueba que las aristas forman triángulos con área, una sola cara exterior, y que ningún
	 * punto del escenario queda dentro del círculo de un triángulo de puntos del escenario.
	 */
	static void triangulacionValida(Voronoi vor, int nPuntos)
	{
		// Distinct points are collected in the order the edge list first reaches them. There must
		// be three more than the inserted count, and the empty-circle check treats the first three
		// collected as those extra points and skips them.
		List<Vertice> puntos = new ArrayList<>();
		for(AristaDelaunay a : vor.listAristas)
			if(!puntos.contains(a.obtenerDest()))
				puntos.add(a.obtenerDest());
		assertEquals(nPuntos + 3, puntos.size());
		int caras = 0, exteriores = 0;
		// Every half-edge must close a triangle in three sig steps, and those with negative area
		// count as the outer face. For n+3 points with a three-point hull, Euler's formula gives
		// 2n+1 inner triangles of 3 half-edges each: for n=4 that is 9 triangles, 27 inner
		// half-edges and 3 outer ones.
		for(AristaDelaunay a : vor.listAristas)
		{
			assertSame(a, a.obtenerSig().obtenerSig().obtenerSig());
			Vertice p = origenDe(a), q = a.obtenerDest(), r = a.obtenerSig().obtenerDest();
			double s = area(p, q, r);
			assertNotEquals(0.0, s, "triángulo sin área");
			if(s < 0)
				exteriores++;
			else
			{
				caras++;
				// The empty-circle test runs only on triangles whose three corners are all
				// scenario points, and only against other scenario points, so triangles touching
				// the three extra points are never tested.
				if(puntos.indexOf(p) >= 3 && puntos.indexOf(q) >= 3 && puntos.indexOf(r) >= 3)
					for(Vertice o : puntos.subList(3, puntos.size()))
						if(o != p && o != q && o != r)
							assertFalse(dentroCirculo(p, q, r, o), o.aString() + " en el círculo de " + p.aString() + q.aString() + r.aString());
			}
		}
		assertEquals(3, exteriores);
		assertEquals(3 * (2 * nPuntos + 1), caras);
	}

	static boolean dentroCirculo(Vertice p, Vertice q, Vertice r, Vertice s)
	{
		// Moves q, r and s so that p is the origin, then evaluates the 3x3 incircle determinant
		// expanded along its squared-length column. The -1e-6 margin keeps points lying on the
		// circle, such as the fourth corner of a square, from being reported.
		double ax = q.obtenerX() - p.obtenerX(), ay = q.obtenerY() - p.obtenerY();
		double bx = r.obtenerX() - p.obtenerX(), by = r.obtenerY() - p.obtenerY();
		double cx = s.obtenerX() - p.obtenerX(), cy = s.obtenerY() - p.obtenerY();
		return (ax * ax + ay * ay) * (bx * cy - by * cx) - (bx * bx + by * by) * (ax * cy - ay * cx)
			+ (cx * cx + cy * cy) * (ax * by - ay * bx) < -1e-6;
	}

	@Test
	void triangulacionDeDelaunay() throws Exception
	{
		inter = abrir();
		dimensiones(inter, "100", "80");
		Voronoi vor = inter.voronoi;
		// Dentro de un triángulo.
		vor.insertar(v(10, 10));
		vor.insertar(v(30, 10));
		vor.insertar(v(10, 30));
		// (50,60) lies outside the triangle of the first three points, so the check runs with 4
		// points and 27 inner half-edges.
		vor.insertar(v(50, 60));
		triangulacionValida(vor, 4);
		// Justo sobre la arista (30,10)-(10,30): la arista se parte en dos.
		vor.insertar(v(20, 20));
		triangulacionValida(vor, 5);
		// (20,20) satisfies x+y=40, the line through (30,10) and (10,30), so once that edge is
		// split no half-edge from (10,30) to (30,10) may remain.
		for(AristaDelaunay a : vor.listAristas)
			assertFalse(a.obtenerDest().iguales(v(30, 10)) && origenDe(a).iguales(v(10, 30)));
		// Index -1 discards the obstacle still in definition;
		// eliminarObstaculoRehaceLaTriangulacion shows that this also takes its points out of the
		// triangulation.
		vor.eliminarObstaculo(-1);
	}

	@Test
	void eliminarObstaculoRehaceLaTriangulacion() throws Exception
	{
		inter = escenarioDePrueba();
		Voronoi vor = inter.voronoi;
		// The 7 corners of the two test obstacles give 3(2n+1) inner half-edges plus 3 outer ones,
		// that is 6n+6: 6 + 42 = 48.
		assertEquals(6 + 6 * 7, vor.listAristas.size());
		// Inserted points go into the obstacle in definition. Removing obstacle 0 drops the
		// triangle's 3 points, which leaves the rectangle's 4 plus (50,30): 5 points.
		vor.insertar(v(50, 30));
		vor.eliminarObstaculo(0);
		// Se conserva el obstáculo en definición.
		assertEquals(1, vor.obtenerObstActual().nVertices());
		triangulacionValida(vor, 5);
		assertTrue(vor.permitidoPintarVoronoi());
		// Removing the obstacle in definition takes (50,30) out as well, which leaves only the
		// rectangle's 4 points.
		vor.eliminarObstaculo(-1);
		assertEquals(0, vor.obtenerObstActual().nVertices());
		triangulacionValida(vor, 4);
	}

	@Test
	void interiorDeObstaculo() throws Exception
	{
		inter = escenarioDePrueba();
		Voronoi vor = inter.voronoi;
		// interiorObstaculo returns the obstacle's index or -1, and boundary points count as
		// inside. (75,50) is on the rectangle's lower side, (60,50) is one of its corners and
		// (25,25) is on the triangle's hypotenuse x+y=50, while (26,26) just beyond that line and
		// (50,50) between the two obstacles both give -1.
		assertEquals(1, vor.interiorObstaculo(v(70, 60)));
		assertEquals(0, vor.interiorObstaculo(v(12, 12)));
		assertEquals(1, vor.interiorObstaculo(v(75, 50)));
		assertEquals(1, vor.interiorObstaculo(v(60, 50)));
		assertEquals(0, vor.interiorObstaculo(v(25, 25)));
		assertEquals(-1, vor.interiorObstaculo(v(50, 50)));
		assertEquals(-1, vor.interiorObstaculo(v(26, 26)));
	}

	@Test
	void conversionEntrePixelesYMetros() throws Exception
	{
		inter = abrir();
		dimensiones(inter, "100", "80");
		Voronoi vor = inter.voronoi;
		// dx and dy are the pixel offsets of the drawing area. 100 x 80 m maps to 600 x 480 px, 6
		// px per metre, so (50,40) lands at dx+300, dy+240. Y grows downwards in pixels, so (0,80)
		// is the top-left corner (dx,dy).
		int dx = inter.escenario.obtenerDX(), dy = inter.escenario.obtenerDY();
		Vertice p = vor.posicionPixel(v(50, 40));
		assertEquals(dx + 300, p.obtenerX());
		assertEquals(dy + 240, p.obtenerY());
		assertTrue(vor.posicionPixel(v(0, 80)).iguales(v(dx, dy)));
		// The round trip is not exact: the pixel of (50,40) reads back as (50.1,39.9) with one
		// decimal, while the corner reads back exactly.
		assertEquals("(50.1,39.9)", vor.posicionReal(p, 1).aString());
		assertEquals("(0.0,80.0)", vor.posicionReal(v(dx, dy), 1).aString());
	}

	@Test
	void textosYRedondeo() throws Exception
	{
		inter = abrir();
		Voronoi vor = inter.voronoi;
		// Every space is dropped, including those around the commas and at the end. Empty input
		// stays empty.
		assertEquals("(1,2)", vor.eliminarEspacios("( 1 ,   2 ) "));
		assertEquals("", vor.eliminarEspacios(""));
		assertEquals("(1,2)", vor.eliminarEspacios("(1,2)"));
		// Halves round toward positive infinity: 2.25 gives 2.3 but -2.25 gives -2.2.
		assertEquals(3.14, vor.formatearReal(3.14159, 2));
		assertEquals(2.3, vor.formatearReal(2.25, 1));
		assertEquals(-2.2, vor.formatearReal(-2.25, 1));
	}

	String prefijo(int vertice, String obstaculo)
	{
		// Builds the start of a per-vertex message: the vertex number, then the obstacle text with
		// the given suffix (empty for a typed obstacle, " 2" for a file's second obstacle), then a
		// colon and a newline.
		return t("merrvert") + " " + vertice + " " + t("mdobst") + obstaculo + ":\n";
	}

	@Test
	void comprobacionesDelTeclado() throws Exception
	{
		inter = abrir();
		dimensiones(inter, "100", "80");
		modo(inter, "tec");
		// The rectangle is entered first so that a typed vertex inside it, (70,60), can trigger
		// the invasion message.
		obstaculo(inter, "(60,50)(90,50)(90,70)(60,70)");
		// Vertices are counted from 1. An unclosed or stray-text second vertex gives the format
		// error for vertex 2, 400 exceeds the 100 m width, -1 is below zero, a repeat of vertex 1
		// is reported at vertex 3, fewer than three vertices (or none) asks for more, and three
		// collinear points give zero area.
		String[][] casos = {
			{"(10,10)(40,10", t("merrformatver") + " 2 " + t("mdobst") + "."},
			{"(10,10)x(40,10)(10,40)", t("merrformatver") + " 2 " + t("mdobst") + "."},
			{"(10,10)(400,10)(10,40)", prefijo(2, "") + t("mcXlimit") + "100."},
			{"(10,10)(40,-1)(10,40)", prefijo(2, "") + t("mcYlimit") + "80."},
			{"(10,10)(4a,10)(10,40)", t("merrcoords") + " 2."},
			{"(10,10)(40,10)(10,10)", prefijo(3, "") + t("mvertsrep")},
			{"(10,10)(70,60)(10,40)", prefijo(2, "") + t("minvade")},
			{"(10,10)(40,10)", t("mobst") + " " + t("mmin3v") + t("mcont")},
			{"", t("mobst") + " " + t("mmin3v") + t("mcont")},
			{"(10,10)(20,20)(30,30)", t("marea") + " " + t("m0")},
		};
		// Each rejected obstacle must also empty the obstacle in definition, so an error leaves no
		// partial points behind.
		for(String[] caso : casos)
		{
			obstaculo(inter, caso[0]);
			assertEquals(caso[1], responder(), caso[0]);
			assertEquals(0, inter.voronoi.obtenerObstActual().nVertices(), caso[0]);
		}
		assertEquals(1, inter.voronoi.nObstaculos());
		// Only the rectangle remains: 4 points give 6 + 6*4 = 30 half-edges.
		assertEquals(6 + 6 * 4, inter.voronoi.listAristas.size());
	}

	@Test
	void obstaculoYVertice()
	{
		// completar takes two opposite corners and returns the other two: from (0,0) and (4,2) it
		// yields (4,0), then (0,2). With two corners, areaNula is true when they share an x or a
		// y, because the rectangle would be flat.
		Obstaculo o = new Obstaculo();
		Vertice[] c = o.completar(v(0, 0), v(4, 2));
		assertTrue(c[0].iguales(v(4, 0)) && c[1].iguales(v(0, 2)));
		assertTrue(o.completado());
		assertTrue(o.areaNula(v(1, 0), v(1, 5)));
		assertTrue(o.areaNula(v(0, 3), v(7, 3)));
		assertFalse(o.areaNula(v(0, 0), v(4, 2)));
		// With vertices entered one at a time, the area stays null while every point is collinear:
		// (0,0), (1,1) and (2,2) lie on y=x, and (3,2) leaves that line.
		o.introVertice(v(0, 0));
		o.introVertice(v(1, 1));
		assertTrue(o.areaNula());
		o.introVertice(v(2, 2));
		assertTrue(o.areaNula());
		o.introVertice(v(3, 2));
		assertFalse(o.areaNula());
		// localizacion gives the point's side of the directed line from the first argument to the
		// second: 1 on the left, -1 on the right and 0 on the line, even beyond the segment, as
		// (5,0) shows.
		assertEquals(1, v(0, 1).localizacion(v(0, 0), v(1, 0)));
		assertEquals(-1, v(0, -1).localizacion(v(0, 0), v(1, 0)));
		assertEquals(0, v(5, 0).localizacion(v(0, 0), v(1, 0)));
		assertEquals(5, v(0, 0).calcularDistancia(v(3, 4)));
	}

	@Test
	void validezDeLosParametros()
	{
		ConjuntoParametros p = new ConjuntoParametros();
		// A fresh set fails first on the node count. The rest traces the order in which checks are
		// reported: with vMin 0 and tSim 0 it names vMin, so speeds come before time. Equal vMin
		// and vMax pass, vMin 2 over vMax 1 fails, and then come tSim 0, a negative minimum pause
		// and a minimum pause above the maximum. Equal pauses pass.
		assertEquals(t("mnnodmin"), p.comprobarValidez());
		p.introNNodos(1);
		p.introVMin(1);
		p.introVMax(1);
		p.introTSim(1);
		assertEquals("ok", p.comprobarValidez());
		p.introTSim(0);
		p.introVMin(0);
		assertEquals(t("mvmin"), p.comprobarValidez());
		p.introVMin(2);
		assertEquals(t("mvminmax"), p.comprobarValidez());
		p.introVMin(1);
		assertEquals(t("mtsim"), p.comprobarValidez());
		p.introTSim(1);
		p.introTPMin(-1);
		assertEquals(t("mtpmin"), p.comprobarValidez());
		p.introTPMin(2);
		p.introTPMax(1);
		assertEquals(t("mtpmaxmin"), p.comprobarValidez());
		p.introTPMax(2);
		assertEquals("ok", p.comprobarValidez());
	}

	@Test
	void estadoDatos() throws Exception
	{
		// completar and leer alternate like a one-slot handshake. After completar, a leer returns
		// at once, a second leer waits for the next completar, and a completar while data is
		// unread waits for a leer. Each blocked thread is seen in WAITING before the releasing
		// call is made.
		EstadoDatos e = new EstadoDatos();
		e.completar();
		e.leer();
		Thread lector = new Thread(e::leer);
		lector.start();
		esperar(() -> lector.getState() == Thread.State.WAITING, "el lector espera");
		e.completar();
		lector.join(LIMITE_MS);
		assertFalse(lector.isAlive());
		e.completar();
		Thread escritor = new Thread(e::completar);
		escritor.start();
		esperar(() -> escritor.getState() == Thread.State.WAITING, "el segundo completar espera");
		e.leer();
		escritor.join(LIMITE_MS);
		assertFalse(escritor.isAlive());
		// The blocked completar ran once leer freed it, so the data is marked complete again.
		assertTrue(e.completa);
	}

	@Test
	void patronesGeneradosYSuArchivo() throws Exception
	{
		inter = escenarioDePrueba();
		File f = new File(dir, "pat.tcl");
		// Generates 5 nodes with speeds from 1 to 3 over 100 s and pauses from 0 to 5. Answering
		// the viewing question with index 1 declines it, so only the file is written.
		generar(inter, f, "5", "1", "3", "100", "0", "5");
		assertEquals(t("mvisualpats"), responder(1));
		assertEquals(t("mfichya"), responder());
		GrafoVoronoi g = inter.voronoi.obtenerGrafo();
		LinkedList<Trayecto> pats = inter.genPats.obtenerPatrones();
		// ind holds where each node's trajectories start in pats, and the last node runs to the
		// end of the list. Each node must start at 0 and chain without gaps in time or place. It
		// stands still only with speed 0, otherwise moves at an allowed speed to a Voronoi
		// neighbour, and covers the whole 100 s.
		int[] ind = inter.genPats.obtenerIndices();
		for(int n = 0; n < 5; n++)
		{
			int fin = (n < 4) ? ind[n + 1] : pats.size();
			Trayecto ant = null;
			for(Trayecto tr : pats.subList(ind[n], fin))
			{
				assertEquals(n, tr.obtenerNodo());
				if(ant == null)
					assertEquals(0, tr.obtenerTInic());
				else
				{
					assertEquals(ant.obtenerTFin(), tr.obtenerTInic(), 1e-9);
					assertEquals(0, ant.obtenerDestino().calcularDistancia(tr.obtenerOrigen()), 1e-9);
				}
				assertTrue(tr.obtenerTInic() < 100);
				if(tr.obtenerVelocidad() == 0)
					assertTrue(tr.obtenerOrigen().iguales(tr.obtenerDestino()));
				else
				{
					assertTrue(tr.obtenerVelocidad() >= 1 && tr.obtenerVelocidad() <= 3);
					VerticeVoronoi o = (VerticeVoronoi) tr.obtenerOrigen();
					boolean vecino = false;
					for(int k = 0; k < o.nVecinos(); k++)
						vecino |= o.obtenerVecino(k).calcularDistancia(tr.obtenerDestino()) < 0.01;
					assertTrue(vecino, "salto entre vértices no vecinos");
				}
				ant = tr;
			}
			assertTrue(ant.obtenerTFin() >= 100);
		}
		assertTrue(g.nVertices() > 2);
		// El archivo generado se vuelve a leer y se simula.
		pulsar(inter, "bSimular");
		// The scenario is defined, so Simular first asks mperdesc, and index 0 goes on. The same
		// file then loads with as many trajectories as were generated.
		assertEquals(t("mperdesc"), responder(0));
		elegirArchivo(f);
		escala(inter, 100);
		esperar(() -> inter.simulador != null && inter.simulador.posicionNodos != null, "la simulación empieza");
		assertEquals(pats.size(), inter.simulador.pats.size());
		pulsar(inter, "bFinSim");
		esperar(() -> tamanoEditable(inter), "fin de la simulación");
	}

	/** Elige el archivo con Simular; con cabecera válida acepta la escala. Devuelve el aviso. */
	String simularArchivo(String contenido, boolean cabeceraValida) throws Exception
	{
		File f = new File(dir, "p.tcl");
		Files.writeString(f.toPath(), contenido);
		pulsar(inter, "bSimular");
		elegirArchivo(f);
		// Only a header that passes reaches the scale dialog before the body is read, so the scale
		// is accepted only in that case.
		if(cabeceraValida)
			escala(inter, 100);
		String m = responder();
		// Waiting for the reset keeps the next call in step: with the scenario empty, Simular
		// opens the chooser without asking mperdesc.
		esperar(() -> !inter.dimensionesCorrectas(), "reinicio");
		return m;
	}

	String linea(int n)
	{
		return t("merrlinea") + " " + n + " " + t("mdarc");
	}

	@Test
	void comprobacionesDelArchivoDePatrones() throws Exception
	{
		inter = escenarioDePrueba();
		pulsar(inter, "bSimular");
		// Declining mperdesc keeps both obstacles. Accepting and then cancelling the scale dialog
		// resets the program, which leaves it empty for the cases below.
		assertEquals(t("mperdesc"), responder(1));
		assertEquals(2, lista(inter).size());
		pulsar(inter, "bSimular");
		responder(0);
		File f = new File(dir, "bueno.tcl");
		Files.writeString(f.toPath(), CABECERA + POSICIONES + TRAYECTOS);
		elegirArchivo(f);
		esperar(() -> inter.dEsc.isShowing(), "diálogo de escala");
		pulsar(inter.dEsc, "bCancel");
		esperar(() -> !inter.dimensionesCorrectas(), "reinicio");

		String l2 = CABECERA.split("\n")[1];
		String[][] cabeceras = {
			{CABECERA.replace("nodes", "nodos"), "merrpat1"},
			{CABECERA.replace("2,", "2.5,"), "mnnodos"},
			{CABECERA.replace("time: 10", "time: 10.5"), "mtsime"},
			{CABECERA.split("\n")[0], "merrformat"},
			{CABECERA.replace("vMax", "vMaximo"), "merrpat2"},
			{CABECERA.replace("vMin: 1.0", "vMin: x"), "mvelb"},
			{CABECERA.replace("maxX: 100", "maxX: 100.5"), "merrdimX"},
			{CABECERA.replace("maxX: 100", "maxX: 9"), "mdimmin"},
			{CABECERA.replace("vMin: 1.0", "vMin: 6.0"), "mvminmax"},
			{CABECERA.replace(l2, l2 + " sobra"), "merrpat2"},
		};
		// Headers that end in a newline get the valid body appended. The one-line case gets none,
		// so the file is too short and gives merrformat.
		for(String[] c : cabeceras)
			assertEquals(t(c[1]) + t("mmodif"),
				simularArchivo(c[0].endsWith("\n") ? c[0] + POSICIONES + TRAYECTOS : c[0], false), c[1]);

		String n1 = "$node_(1) set X_ 50.0\n$node_(1) set Y_ 50.0\n$node_(1) set Z_ 0.0\n";
		String t9 = "$ns_ at 0.0 \"$node_(0) setdest 50.0 10.0 5.0\"";
		String[][] cuerpos = {
			{POSICIONES.replace("$node_(0) set X_ 10.0", "$node_(0) set Y_ 10.0"), TRAYECTOS, linea(3) + t("merrpat3")},
			{POSICIONES.replace("Z_ 0.0", "Q_ 0.0"), TRAYECTOS, linea(5) + t("merrpat5")},
			{POSICIONES.replace("$node_(0) set Y_ 10.0\n", "\n"), TRAYECTOS, linea(4) + t("merrpat4")},
			{n1 + POSICIONES.replace(n1, ""), TRAYECTOS, linea(3) + t("merrordnod") + " 0."},
			{POSICIONES.replace("(0) set X_", "(x) set X_"), TRAYECTOS, linea(3) + t("merrnnodo")},
			{POSICIONES.replace("X_ 10.0", "X_ 100.0"), TRAYECTOS, linea(3) + t("mcXlimitm") + "100"},
			{POSICIONES.replace("Y_ 50.0", "Y_ 80.0"), TRAYECTOS, linea(7) + t("mcYlimitm") + "80"},
			{POSICIONES.replace("Z_ 0.0", "Z_ 1.0"), TRAYECTOS, linea(5) + t("mcZlimit")},
			{POSICIONES.replace("Y_ 10.0", "Y_ diez"), TRAYECTOS, linea(4) + t("mcoord") + " Y " + t("mreal")},
			{POSICIONES, "", t("merrformat")},
			{POSICIONES, TRAYECTOS.replace(t9, "hola"), linea(9) + t("merrpat6")},
			{POSICIONES, TRAYECTOS.replace(t9, t9 + " sobra"), linea(9) + t("merrpat6")},
			{POSICIONES, TRAYECTOS.replace("at 8.0", "at x"), linea(12) + t("merrtini")},
			{POSICIONES, TRAYECTOS.replace("at 8.0", "at 11.0"), linea(12) + t("mtinilim") + "10.0"},
			{POSICIONES, TRAYECTOS.replace("at 4.0", "at 0.0").replace("at 8.0", "at 4.0").replace("at 0.0 \"$node_(0)", "at 8.0 \"$node_(0)"), linea(10) + t("mtorden")},
			{POSICIONES, TRAYECTOS.replace("(0) setdest 50.0 10.0 5.0", "(2) setdest 50.0 10.0 5.0"), linea(9) + t("midnodlim") + "2"},
			{POSICIONES, TRAYECTOS.replace("10.0 5.0", "x 5.0"), linea(9) + t("merrcoordY")},
			{POSICIONES, TRAYECTOS.replace("10.0 5.0", "80.0 5.0"), linea(9) + t("mcYlimitm") + "80"},
			{POSICIONES, TRAYECTOS.replace("10.0 5.0", "10.0 9.0"), linea(9) + t("mvellim") + " 1.0<=v<=5.0"},
			{POSICIONES, TRAYECTOS.replace("at 8.0", "at 9.0"), linea(12) + t("merrfaltr") + " 0."},
			{POSICIONES, TRAYECTOS.replace("50.0 20.0 2.0", "50.0 40.0 2.0"), t("merrfalul") + " 1."},
			{POSICIONES, TRAYECTOS.replace("at 0.0 \"$node_(1)", "at 1.0 \"$node_(1)"), t("merrtr0") + " 1 " + t("mt0")},
			{POSICIONES, TRAYECTOS.replaceAll(".*node_\\(1\\).*\n", ""), t("merrfalul") + " 1."},
		};
		for(String[] c : cuerpos)
			assertEquals(c[2] + t("mmodif"), simularArchivo(CABECERA + c[0] + c[1], true), c[2]);
	}

	@Test
	void escenarioGuardadoSeVuelveACargar() throws Exception
	{
		// Loading over a defined scenario first asks mrecarga. The reload must bring back the same
		// list, both obstacles, height 80 and a valid triangulation of all 7 corners.
		inter = escenarioDePrueba();
		List<Object> antes = List.of(lista(inter).toArray());
		File f = new File(dir, "esc.txt");
		guardar(inter, f);
		pulsar(inter, "bCargaEsc");
		assertEquals(t("mrecarga"), responder(0));
		cargar(inter, f);
		assertEquals(antes, List.of(lista(inter).toArray()));
		assertEquals(2, inter.voronoi.nObstaculos());
		assertEquals(80, inter.voronoi.obtenerDimYR());
		triangulacionValida(inter.voronoi, 7);
	}

	@Test
	void comprobacionesDelArchivoDeEscenario() throws Exception
	{
		inter = abrir();
		// dims, unid and cab are the three valid header lines, and each case breaks exactly one
		// thing. A missing final newline makes the file too short (merrformat), and a blank line
		// before a further obstacle gives mespobst.
		String dims = t("dimm") + " 100 x 80\n", unid = t("unid") + " " + t("metm") + "\n", cab = t("csobsts") + "\n";
		String obst = "(10,10)(40,10)(10,40)\n";
		String[][] casos = {
			{"Tamano escenario: 100 x 80\n" + unid + cab + obst, t("merrtextdim")},
			{"123 x 80\n" + unid + cab + obst, t("merrtextdim")},
			{dims.replace("100", "100.5") + unid + cab + obst, t("merrdimX")},
			{dims.replace("100", "cien") + unid + cab + obst, t("merrdimX")},
			{dims.replace(" x ", " por ") + unid + cab + obst, t("mformatter")},
			{dims.replace("80", "ochenta") + unid + cab + obst, t("merrdimY")},
			{dims.replace("80", "9") + unid + cab + obst, t("mdimmin")},
			{dims.replace("80\n", "80 m\n") + unid + cab + obst, t("merrtextdim")},
			{dims.trim(), t("merrformat")},
			{dims + "Medidas: metros\n" + cab + obst, t("merrtextunid")},
			{dims + t("unid") + " pies\n" + cab + obst, t("munidmet")},
			{dims + unid.replace("\n", " m\n") + cab + obst, t("merrtextunid")},
			{dims + unid.trim(), t("merrformat")},
			{dims + unid + "Lista obstaculos:\n" + obst, t("merrtextcoord")},
			{dims + unid + cab.replace("\n", " y\n") + obst, t("merrtextcoord")},
			{dims + unid + cab.trim(), t("merrformat")},
			{dims + unid + cab, t("m0obst")},
			{dims + unid + cab + obst + "\n(60,50)(90,50)(90,70)\n", t("mespobst")},
			{dims + unid + cab + obst + "(60,50)(90,50)\n", t("mobst") + " 2 " + t("mmin3v")},
			{dims + unid + cab + obst + "(60,50)(90,500)(60,70)\n", prefijo(2, " 2") + t("mcYlimit") + "80."},
		};
		File f = new File(dir, "esc.txt");
		for(String[] c : casos)
		{
			Files.writeString(f.toPath(), c[0]);
			pulsar(inter, "bCargaEsc");
			elegirArchivo(f);
			assertEquals(c[1] + t("mmodif"), responder(), c[1]);
			// The checks run only after the loader thread has ended. Each failure must leave the
			// program reset: no obstacles, an empty list and no dimensions.
			esperar(() -> terminado(inter.cargEscenario), "fin de la carga");
			assertEquals(0, inter.voronoi.nObstaculos());
			assertEquals(0, lista(inter).size());
			assertFalse(inter.dimensionesCorrectas());
		}
	}
}
