/*
 * Runs each job the program offers end to end. The real window is opened through Ayudante, steps
 * start asynchronously as button clicks, mouse events or typed text, and each resulting notice is
 * answered with responder before the next step, because ConVentana's close fails on any unanswered
 * one. Results are read back through reflected fields, the model and the pixel colours of the
 * painted scenario. The shared fixtures here (colours, lista, escala and a small valid pattern
 * file in CABECERA, POSICIONES and TRAYECTOS) are also imported by ReglasTest.
 */
package Zentavel;

import static Zentavel.Ayudante.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Un test corto por cada trabajo que ofrece el programa, tal como lo usa una persona. */
class TrabajosTest extends ConVentana
{
	/**
	 * Compared as 24-bit RGB, because color() masks off the alpha byte.
	 */
	static final int ROJO = 0xFF0000, VERDE = 0x00FF00, BLANCO = 0xFFFFFF;

	/**
	 * The model behind the obstacle list, read by reflection; each entry is one obstacle's
	 * coordinate text.
	 */
	static DefaultListModel<?> lista(Interfaz inter) throws Exception
	{
		return campo(inter, "modLista");
	}

	/**
	 * Collects texts depth-first: button texts, trimmed label texts and every combo box item, so
	 * tests can find a text without knowing the layout.
	 */
	static List<String> textos(Container c)
	{
		List<String> r = new ArrayList<>();
		for(Component h : c.getComponents())
		{
			if(h instanceof AbstractButton)
				r.add(((AbstractButton) h).getText());
			else if(h instanceof JLabel)
				r.add(((JLabel) h).getText().trim());
			if(h instanceof JComboBox)
				for(int i = 0; i < ((JComboBox<?>) h).getItemCount(); i++)
					r.add(String.valueOf(((JComboBox<?>) h).getItemAt(i)));
			if(h instanceof Container)
				r.addAll(textos((Container) h));
		}
		return r;
	}

	@Test
	void arrancarElPrograma() throws Exception
	{
		inter = abrir();
		assertEquals("ZentaVel", inter.getTitle());
		assertEquals(1024, inter.getWidth());
		assertEquals(740, inter.getHeight());
		List<String> vistos = textos(inter.getContentPane());
		vistos.addAll(textos(inter.getJMenuBar()));
		for(String clave : new String[] {"acerca", "met", "dimen", "mod", "rat", "tec", "cobstact", "okobs", "lobst",
			"elimobs", "params", "finsim", "cargaesc", "guardesc", "genpat", "simular", "reinic", "sal"})
			assertTrue(vistos.contains(t(clave)), clave);
		// Trimming removes only the ends, so the two spaces before X= stay.
		assertTrue(vistos.contains(t("dim") + ":  X="));
		assertTrue(vistos.contains(t("tsim") + ":"));
		// The menu item is checked by its field, whose text differs from the menu key.
		assertEquals(t("acerpat"), ((JMenuItem) campo(inter, "acerca")).getText());
	}

	@Test
	void fijarElTamanoDelEscenario() throws Exception
	{
		inter = abrir();
		// 100 by 80 m must give a 600 x 480 px drawing area, 6 px per metre on both axes, and lock
		// the size fields. (99.9,0.1), near the bottom-right corner, must still be painted white.
		dimensiones(inter, "100", "80");
		assertFalse(tamanoEditable(inter));
		assertEquals(100, inter.voronoi.obtenerDimXR());
		assertEquals(600, (int) campo(inter.escenario, "dimXP"));
		assertEquals(480, (int) campo(inter.escenario, "dimYP"));
		assertEquals(BLANCO, color(inter, 50, 40));
		assertEquals(BLANCO, color(inter, 99.9, 0.1));
	}

	@Test
	void erroresDelTamano() throws Exception
	{
		inter = abrir();
		// Finalizar is refused before any dimensions exist. A decimal width and a width of 9 each
		// give their own notice. The last dimensiones call succeeds silently, so only the extra
		// bDim press is answered.
		pulsar(inter, "bOkObs");
		assertEquals(t("mintdims"), responder());
		dimensiones(inter, "12.5", "80");
		assertEquals(t("merrdim"), responder());
		dimensiones(inter, "9", "80");
		assertEquals(t("mdimmin"), responder());
		dimensiones(inter, "100", "80");
		pulsar(inter, "bDim");
		assertEquals(t("mdimya"), responder());
	}

	@Test
	void obstaculoPorTeclado() throws Exception
	{
		inter = abrir();
		dimensiones(inter, "100", "80");
		modo(inter, "tec");
		// The coordinates field starts as a three-vertex template and is restored after each
		// accepted obstacle. Spaces are dropped and values are listed with one decimal.
		assertEquals("( , )( , )( , )", texto(inter, "tfCoord"));
		obstaculo(inter, "( 10 , 10 )(40,10)(10,40)");
		assertEquals(List.of("(10.0,10.0)(40.0,10.0)(10.0,40.0)"), List.of(lista(inter).toArray()));
		assertEquals("( , )( , )( , )", texto(inter, "tfCoord"));
		// (13,13) is inside the triangle, which is filled red.
		assertEquals(ROJO, color(inter, 13, 13));
		// El vértice de Voronoi del triángulo es (25,25); de él sale una arista hacia abajo.
		assertEquals(0, color(inter, 25, 20));
	}

	static void trianguloConRaton(Interfaz inter) throws Exception
	{
		// Three clicks place (60,10), (90,10) and (60,40) one at a time; the caller then ends the
		// obstacle with bOkObs.
		clic(inter, 60, 10);
		clic(inter, 90, 10);
		clic(inter, 60, 40);
	}

	@Test
	void obstaculoPorRaton() throws Exception
	{
		inter = abrir();
		dimensiones(inter, "100", "80");
		trianguloConRaton(inter);
		// Vertices sit on pixels, so the field shows the position read back from the pixel of
		// (90,10), not the exact metres.
		Point p = pixel(inter, 90, 10);
		Vertice v = inter.voronoi.posicionReal(new Vertice(p.x, p.y), 1);
		assertTrue(texto(inter, "tfCoord").contains(v.aString()));
		pulsar(inter, "bOkObs");
		enEDT(() -> {});
		assertEquals(1, lista(inter).size());
		// A drag gives two opposite corners, and the obstacle completes them into a 4-vertex
		// rectangle from (10,50) to (40,70).
		arrastrar(inter, 10, 50, 40, 70);
		pulsar(inter, "bOkObs");
		enEDT(() -> {});
		assertEquals(2, inter.voronoi.nObstaculos());
		assertEquals(4, inter.voronoi.obtenerObstaculos().get(1).nVertices());
		assertEquals(ROJO, color(inter, 12, 52));
	}

	@Test
	void erroresDelRaton() throws Exception
	{
		inter = abrir();
		dimensiones(inter, "100", "80");
		// Un gesto que empieza fuera del área no tiene punto inicial.
		raton(inter, MouseEvent.MOUSE_PRESSED, new Point(2, 2));
		raton(inter, MouseEvent.MOUSE_RELEASED, pixel(inter, 10, 10));
		assertEquals(t("mobstin"), responder());
		trianguloConRaton(inter);
		pulsar(inter, "bOkObs");
		// Equal y values give zero height. The drag from (50,30) to (70,20) makes a rectangle that
		// reaches into the finished triangle and is refused as invading it. Neither leaves points
		// in the obstacle in definition.
		arrastrar(inter, 10, 50, 40, 50);
		assertEquals(t("mancalt>0"), responder());
		arrastrar(inter, 50, 30, 70, 20);
		assertEquals(t("minvade"), responder());
		assertEquals(0, inter.voronoi.obtenerObstActual().nVertices());
		// Releasing outside the area gives the same notice as pressing outside it.
		raton(inter, MouseEvent.MOUSE_PRESSED, pixel(inter, 10, 10));
		raton(inter, MouseEvent.MOUSE_RELEASED, new Point(2, 2));
		assertEquals(t("mobstin"), responder());
		// In keyboard mode any mouse press on the scenario gives mmodrat.
		modo(inter, "tec");
		raton(inter, MouseEvent.MOUSE_PRESSED, pixel(inter, 10, 10));
		assertEquals(t("mmodrat"), responder());
		modo(inter, "rat");
		// A click on the same point is refused, but the first vertex stays. Once a vertex exists,
		// both the drag and the release of a drag give mverts1a1, and Finalizar with one vertex
		// asks for three while keeping it.
		clic(inter, 20, 20);
		clic(inter, 20, 20);
		assertEquals(t("mvertsrep"), responder());
		Point a = pixel(inter, 30, 30), b = pixel(inter, 40, 40);
		raton(inter, MouseEvent.MOUSE_PRESSED, a);
		raton(inter, MouseEvent.MOUSE_DRAGGED, b);
		assertEquals(t("mverts1a1"), responder());
		raton(inter, MouseEvent.MOUSE_RELEASED, b);
		assertEquals(t("mverts1a1"), responder());
		pulsar(inter, "bOkObs");
		assertEquals(t("mobst") + " " + t("mmin3v") + t("mcont"), responder());
		assertEquals(1, inter.voronoi.obtenerObstActual().nVertices());
		assertEquals(1, lista(inter).size());
	}

	@Test
	void cambiarDeModo() throws Exception
	{
		inter = abrir();
		dimensiones(inter, "100", "80");
		JTextField tf = campo(inter, "tfCoord");
		modo(inter, "tec");
		assertTrue(tf.isEditable());
		escribir(inter, "tfCoord", "(1,1)");
		// A mode change is refused with mintobstact while an obstacle has input, and the combo
		// keeps its mode. The empty template counts as no input. In mouse mode the field is
		// read-only, and one click is enough to block switching back.
		modo(inter, "rat");
		assertEquals(t("mintobstact"), responder());
		assertEquals(t("tec"), inter.obtenerModoIntroObst());
		escribir(inter, "tfCoord", "( , )( , )( , )");
		modo(inter, "rat");
		assertFalse(tf.isEditable());
		clic(inter, 30, 30);
		modo(inter, "tec");
		assertEquals(t("mintobstact"), responder());
		assertEquals(t("rat"), inter.obtenerModoIntroObst());
	}

	@Test
	void seleccionarYEliminarUnObstaculo() throws Exception
	{
		inter = escenarioDePrueba();
		// Deleting with nothing selected gives mselobst. Selecting a row paints that obstacle
		// green, and deleting it makes its interior white again.
		pulsar(inter, "bElimObs");
		assertEquals(t("mselobst"), responder());
		JList<?> l = campo(inter, "coordObsL");
		enEDT(() -> l.setSelectedIndex(0));
		assertEquals(VERDE, color(inter, 13, 13));
		pulsar(inter, "bElimObs");
		enEDT(() -> {});
		assertEquals(1, lista(inter).size());
		assertEquals(1, inter.voronoi.nObstaculos());
		assertEquals(BLANCO, color(inter, 13, 13));
		// In mouse mode, a press inside an obstacle selects it, and the obstacle is already green
		// before the release.
		modo(inter, "rat");
		raton(inter, MouseEvent.MOUSE_PRESSED, pixel(inter, 62, 52));
		enEDT(() -> {});
		assertEquals(VERDE, color(inter, 62, 52));
		raton(inter, MouseEvent.MOUSE_RELEASED, pixel(inter, 62, 52));
		pulsar(inter, "bElimObs");
		enEDT(() -> {});
		assertEquals(0, lista(inter).size());
		assertEquals(0, inter.voronoi.nObstaculos());
	}

	@Test
	void guardarElEscenario() throws Exception
	{
		inter = escenarioDePrueba();
		File f = new File(dir, "esc.txt");
		guardar(inter, f);
		// The file holds the three header lines, then one line per obstacle with one-decimal
		// coordinates.
		assertEquals(List.of(t("dimm") + " 100 x 80", t("unid") + " " + t("metm"), t("csobsts"),
			"(10.0,10.0)(40.0,10.0)(10.0,40.0)", "(60.0,50.0)(90.0,50.0)(90.0,70.0)(60.0,70.0)"),
			Files.readAllLines(f.toPath()));
		pulsar(inter, "bGuardEsc");
		// Every write to /dev/full fails on Linux, so the save must end with merrfich.
		elegirArchivo(new File("/dev/full"));
		assertEquals(t("merrfich"), responder());
		// Pending typed input blocks saving. After a confirmed reset and new dimensions, saving
		// with no obstacles gives mmin1obst.
		escribir(inter, "tfCoord", "(1,1)");
		pulsar(inter, "bGuardEsc");
		assertEquals(t("mintobstact"), responder());
		pulsar(inter, "bReiniciar");
		responder(0);
		dimensiones(inter, "100", "80");
		pulsar(inter, "bGuardEsc");
		assertEquals(t("mmin1obst"), responder());
	}

	@Test
	void cargarUnEscenario() throws Exception
	{
		File f = new File(dir, "esc.txt");
		// A 50 x 120 scenario with two triangles, loaded over an existing 100 x 80 one.
		Files.writeString(f.toPath(), t("dimm") + " 50 x 120\n" + t("unid") + " " + t("metm") + "\n"
			+ t("csobsts") + "\n(5,5)(20,5)(20,20)\n(30,100)(45,100)(30,110)\n");
		inter = abrir();
		dimensiones(inter, "100", "80");
		pulsar(inter, "bCargaEsc");
		assertEquals(t("mrecarga"), responder(0));
		// After the confirmed reload, the size fields show the file's dimensions, and (18,7),
		// inside the first triangle, is red.
		cargar(inter, f);
		assertEquals("50", texto(inter, "tfX"));
		assertEquals("120", texto(inter, "tfY"));
		assertEquals(List.of("(5.0,5.0)(20.0,5.0)(20.0,20.0)", "(30.0,100.0)(45.0,100.0)(30.0,110.0)"),
			List.of(lista(inter).toArray()));
		assertEquals(ROJO, color(inter, 18, 7));
	}

	@Test
	void generarPatrones() throws Exception
	{
		inter = escenarioDePrueba();
		File f = new File(dir, "pat.tcl");
		// 3 nodes, speeds from 1 to 5, 60 s, pauses from 0 to 5.
		generar(inter, f, "3", "1", "5", "60", "0", "5");
		assertEquals(t("mvisualpats"), responder(1));
		assertEquals(t("mfichya"), responder());
		// Layout: two header lines, three position lines per node (indices 2 to 10), then setdest
		// lines from index 11, one for each entry of obtenerPatronesOrden.
		List<String> l = Files.readAllLines(f.toPath());
		assertEquals("# nodes: 3, max time: 60", l.get(0));
		assertEquals("# vMin: 1.0, vMax: 5.0, pauseMin: 0.0, pauseMax: 5.0, maxX: 100, maxY: 80", l.get(1));
		assertTrue(l.get(2).startsWith("$node_(0) set X_ "));
		assertEquals("$node_(2) set Z_ 0.0", l.get(10));
		assertTrue(l.get(11).matches("\\$ns_ at 0\\.0 \"\\$node_\\(0\\) setdest [0-9.]+ [0-9.]+ [0-9.]+\""), l.get(11));
		assertEquals(inter.genPats.obtenerPatronesOrden().size(), l.size() - 11);

		// Un archivo que no se puede escribir se avisa, y la espera termina sin darlo por completo.
		generar(inter, new File("/dev/full"), "3", "1", "5", "60", "0", "5");
		// The two notices can come in either order, so they are compared as a set. Index 1
		// declines viewing on the question.
		assertEquals(Set.of(t("mvisualpats"), t("merrfich")), Set.of(responder(1), responder(1)));
		// Both threads must end, and the window must answer bDim again.
		esperar(() -> terminado(inter.genPats) && terminado(inter.genArchivo), "fin de la espera");
		pulsar(inter, "bDim");
		assertEquals(t("mdimya"), responder());
	}

	@Test
	void erroresDeLosParametros() throws Exception
	{
		inter = escenarioDePrueba();
		// "tres" is not a number, so the node count is rejected and the dialog comes back.
		generar(inter, null, "tres", "1", "5", "60", "0", "5");
		assertEquals(t("mnnodos") + t("mreintro"), responder());
		esperar(() -> inter.dPS.isShowing(), "diálogo otra vez");
		String[] campos = {"tfVMin", "tfVMax", "tfTSim", "tfTPMin", "tfTPMax"};
		String[] mensajes = {"mvelb", "mvela", "mtsime", "mtpausab", "mtpausaa"};
		// Each other field in turn gets "x" and must give its own message plus mreintro. It is
		// then restored, so the next case fails only on its own field.
		escribir(inter.dPS, "tfNNodos", "3");
		for(int i = 0; i < campos.length; i++)
		{
			String antes = texto(inter.dPS, campos[i]);
			escribir(inter.dPS, campos[i], "x");
			pulsar(inter.dPS, "bOk");
			assertEquals(t(mensajes[i]) + t("mreintro"), responder());
			escribir(inter.dPS, campos[i], antes);
		}
		// vMin 6 above vMax 5 is checked once every value parses. Cancel then closes the dialog
		// for good.
		escribir(inter.dPS, "tfVMin", "6");
		pulsar(inter.dPS, "bOk");
		assertEquals(t("mvminmax") + t("mreintro"), responder());
		esperar(() -> inter.dPS.isShowing(), "diálogo otra vez");
		pulsar(inter.dPS, "bCancel");
		esperar(() -> !inter.dPS.isShowing(), "cierre del diálogo");
	}

	/** Cada nodo dibujado debe estar sobre una arista de Voronoi. */
	static void nodosSobreAristas(Interfaz inter) throws Exception
	{
		// vVorP holds Voronoi edges as consecutive endpoint pairs in pixels, the same units as the
		// node positions, so each node must lie within 2 px of some edge.
		enEDT(() -> {
			for(Vertice n : inter.simulador.posicionNodos)
			{
				double min = Double.MAX_VALUE;
				for(int i = 0; i < inter.voronoi.vVorP.size(); i += 2)
					min = Math.min(min, distanciaASegmento(n, inter.voronoi.vVorP.get(i), inter.voronoi.vVorP.get(i + 1)));
				assertTrue(min < 2, n.aString() + " fuera de las aristas");
			}
		});
	}

	static double distanciaASegmento(Vertice p, Vertice a, Vertice b)
	{
		// Projects p onto the segment, with the parameter u clamped to [0,1]. Example: p=(5,3),
		// a=(0,0), b=(10,0) gives u=0.5, point (5,0) and distance 3. With b=(2,0), u clamps to 1
		// and the distance is to (2,0), about 4.24. A zero-length segment measures to a.
		double dx = b.obtenerX() - a.obtenerX(), dy = b.obtenerY() - a.obtenerY();
		double l = dx * dx + dy * dy;
		double u = (l == 0) ? 0 : Math.max(0, Math.min(1, ((p.obtenerX() - a.obtenerX()) * dx + (p.obtenerY() - a.obtenerY()) * dy) / l));
		return p.calcularDistancia(new Vertice(a.obtenerX() + u * dx, a.obtenerY() + u * dy));
	}

	static void escala(Interfaz inter, int valor) throws Exception
	{
		// The slider is set only after the dialog's opener is parked in it, and bOk is then
		// pressed asynchronously.
		esperar(() -> inter.dEsc.isShowing(), "diálogo de escala");
		esperarBloqueo();
		JSlider s = campo(inter.dEsc, "sEscalado");
		enEDT(() -> s.setValue(valor));
		pulsar(inter.dEsc, "bOk");
	}

	@Test
	void verLosPatronesGenerados() throws Exception
	{
		inter = escenarioDePrueba();
		// 4 nodes at 2 to 4 m/s for 20 s. Viewing is accepted with scale 10, and the test waits
		// until the time label shows a nonzero second count.
		generar(inter, new File(dir, "pat.tcl"), "4", "2", "4", "20", "0", "2");
		assertEquals(t("mvisualpats"), responder(0));
		escala(inter, 10);
		esperar(() -> texto(inter, "lTSim").matches(".*:[1-9][0-9]* SEG\\."), "la simulación avanza");
		nodosSobreAristas(inter);
		enEDT(() -> {
			java.awt.image.BufferedImage img = imagen(inter);
			// Each node is painted pure blue on its own pixel.
			for(Vertice n : inter.simulador.posicionNodos)
				assertEquals(0x0000FF, img.getRGB((int) n.obtenerX(), (int) n.obtenerY()) & 0xFFFFFF);
		});
		assertEquals(inter.params.aString(), enEDT(() -> ((javax.swing.JTextArea) campo(inter, "taParamsSim")).getText()));
		// The file notice comes after viewing, and the time label goes back to its bare text.
		assertEquals(t("mfichya"), responder());
		assertEquals(t("tsim") + ":", texto(inter, "lTSim"));

		// Cancelar la escala mientras se escribe el archivo no bloquea el hilo de eventos.
		File fifo = new File(dir, "pat.fifo");
		// Uses the mkfifo command. A write to the FIFO cannot complete until something reads it,
		// so the file writer stays blocked while the scale dialog is cancelled, and the event
		// thread must still run a queued task within 5 s.
		assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
		generar(inter, fifo, "4", "2", "4", "20", "0", "2");
		assertEquals(t("mvisualpats"), responder(0));
		esperar(() -> inter.dEsc.isShowing(), "diálogo de escala");
		pulsar(inter.dEsc, "bCancel");
		try
		{
			esperar(() -> inter.dEsp.isShowing(), "ventana de espera");
			CountDownLatch atendido = new CountDownLatch(1);
			SwingUtilities.invokeLater(atendido::countDown);
			assertTrue(atendido.await(5, TimeUnit.SECONDS));
		}
		finally
		{
			// Reading the FIFO frees the writer, so its notice can then be answered.
			Files.readAllBytes(fifo.toPath());
		}
		assertEquals(t("mfichya"), responder());
	}

	/**
	 * Node 0 goes from (10,10) to (50,10) at 5 m/s, covering 40 m in 8 s, then pauses at 8. Node 1
	 * waits at (50,50) until 4, then heads for (50,20) at 2 m/s, which takes 15 s and so runs past
	 * the 10 s limit.
	 */
	static final String CABECERA = "# nodes: 2, max time: 10\n"
		+ "# vMin: 1.0, vMax: 5.0, pauseMin: 0.0, pauseMax: 5.0, maxX: 100, maxY: 80\n";
	static final String POSICIONES = "$node_(0) set X_ 10.0\n$node_(0) set Y_ 10.0\n$node_(0) set Z_ 0.0\n"
		+ "$node_(1) set X_ 50.0\n$node_(1) set Y_ 50.0\n$node_(1) set Z_ 0.0\n";
	static final String TRAYECTOS = "$ns_ at 0.0 \"$node_(0) setdest 50.0 10.0 5.0\"\n"
		+ "$ns_ at 0.0 \"$node_(1) setdest 50.0 50.0 0.0\"\n"
		+ "$ns_ at 4.0 \"$node_(1) setdest 50.0 20.0 2.0\"\n"
		+ "$ns_ at 8.0 \"$node_(0) setdest 50.0 10.0 0.0\"\n";

	@Test
	void simularUnArchivoDePatrones() throws Exception
	{
		File f = new File(dir, "pat.tcl");
		Files.writeString(f.toPath(), CABECERA + POSICIONES + TRAYECTOS);
		inter = abrir();
		pulsar(inter, "bSimular");
		elegirArchivo(f);
		escala(inter, 5);
		// Simulator fields are read on the event thread, and tS counts milliseconds.
		esperar(() -> enEDT(() -> inter.simulador != null && inter.simulador.posicionNodos != null && inter.simulador.tS > 1000 && inter.simulador.tS < 10000), "la simulación avanza");
		enEDT(() -> {
			double t = inter.simulador.tS / 1000;
			Vertice[] n = inter.simulador.posicionNodos;
			// At t seconds node 0 is at x = 10 + 5·min(t,8) and node 1 at y = 50 - 2·max(0,t-4).
			// At t=6 that gives (40,10) and (50,46), compared in pixels within 1 px.
			Point p0 = pixel(inter, 10 + 5 * Math.min(t, 8), 10);
			Point p1 = pixel(inter, 50, 50 - 2 * Math.max(0, t - 4));
			assertEquals(p0.x, n[0].obtenerX(), 1);
			assertEquals(p0.y, n[0].obtenerY(), 1);
			assertEquals(p1.x, n[1].obtenerX(), 1);
			assertEquals(p1.y, n[1].obtenerY(), 1);
		});
		// Al terminar, la simulación de un archivo deja el programa como al empezar.
		esperar(() -> tamanoEditable(inter), "fin de la simulación");
		// After a simulated file ends, the scenario width is back to 0.
		assertEquals(0, inter.voronoi.obtenerDimXR());
	}

	@Test
	void cancelarUnaTarea() throws Exception
	{
		inter = escenarioDePrueba();
		// 400 nodes at 100 m/s over 100000 s with no pauses keep generation running while the wait
		// dialog shows mespgenpat. Cancel must end the thread and hide the dialog.
		generar(inter, new File(dir, "pat.tcl"), "400", "100", "100", "100000", "0", "0");
		esperar(() -> inter.genPats != null && inter.genPats.isAlive() && inter.dEsp.isShowing(), "generación en curso");
		assertEquals(t("mespgenpat"), texto(inter.dEsp, "mensaje"));
		pulsar(inter.dEsp, "bCancel");
		esperar(() -> terminado(inter.genPats), "fin de la generación");
		assertFalse(inter.dEsp.isShowing());
		// La ventana vuelve a atender los botones.
		pulsar(inter, "bDim");
		assertEquals(t("mdimya"), responder());

		// Un archivo largo, con pausas que obligan a buscar el siguiente trayecto de cada nodo.
		StringBuilder sb = new StringBuilder(CABECERA.replace("max time: 10", "max time: 30000") + POSICIONES);
		// 30000 zero-speed trajectories one second apart, alternating between nodes 0 and 1.
		for(int i = 0; i < 30000; i++)
			sb.append("$ns_ at ").append(i).append(".0 \"$node_(").append(i % 2).append(") setdest 50.0 50.0 0.0\"\n");
		File f = new File(dir, "largo.tcl");
		Files.writeString(f.toPath(), sb);
		pulsar(inter, "bSimular");
		assertEquals(t("mperdesc"), responder(0));
		elegirArchivo(f);
		// Scale 0. Cancelling the load must leave posicionNodos null and the size fields editable.
		escala(inter, 0);
		esperar(() -> inter.simulador != null && inter.simulador.isAlive() && inter.dEsp.isShowing(), "carga en curso");
		assertEquals(t("mespcarpat"), texto(inter.dEsp, "mensaje"));
		pulsar(inter.dEsp, "bCancel");
		esperar(() -> terminado(inter.simulador), "fin de la carga");
		assertNull(inter.simulador.posicionNodos);
		assertTrue(tamanoEditable(inter));
	}

	@Test
	void reiniciar() throws Exception
	{
		inter = escenarioDePrueba();
		pulsar(inter, "bReiniciar");
		// Index 1 declines the reset and keeps both obstacles. Index 0 then clears the list, the
		// model, the width field and the dimensions.
		assertEquals(t("mreinic"), responder(1));
		assertEquals(2, lista(inter).size());
		pulsar(inter, "bReiniciar");
		responder(0);
		enEDT(() -> {});
		assertEquals(0, lista(inter).size());
		assertEquals(0, inter.voronoi.nObstaculos());
		assertEquals("", texto(inter, "tfX"));
		assertTrue(tamanoEditable(inter));
		assertFalse(inter.dimensionesCorrectas());
	}

	@Test
	void salir() throws Exception
	{
		inter = abrir();
		pulsar(inter, "bSalir");
		// Declining exit keeps the window, and the question's title is the conf text.
		assertEquals(t("mfin"), responder(1));
		assertEquals(t("conf"), ultimoTitulo);
		assertTrue(inter.isDisplayable());
		for(String forma : new String[] {"salir", "cerrar"})
		{
			// Runs Ayudante.Salida in a child JVM on the same classpath, once with the Salir
			// button and once by closing the window. Salida exits with 2 if still running after
			// LIMITE_MS and with 3 on any error, so exit value 0 shows the program itself ended
			// the process.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Ayudante.Salida.class.getName(), forma).inheritIO().start();
			assertTrue(p.waitFor(LIMITE_MS, TimeUnit.MILLISECONDS), forma);
			assertEquals(0, p.exitValue(), forma);
		}
	}

	@Test
	void acercaDe() throws Exception
	{
		inter = abrir();
		JMenuItem item = campo(inter, "acerca");
		// Clicked later on the event thread, because the About dialog it opens is modal.
		javax.swing.SwingUtilities.invokeLater(item::doClick);
		assertEquals(t("macerca"), responder());
		assertEquals(t("acerca"), ultimoTitulo);
	}

	@Test
	void posicionDelCursor() throws Exception
	{
		inter = abrir();
		dimensiones(inter, "100", "80");
		Point p = pixel(inter, 50, 40);
		// Moving over (50,40) shows its read-back position in lCoord and stores it in posFlecha.
		// The 0.2 tolerance covers the pixel round trip.
		raton(inter, MouseEvent.MOUSE_MOVED, p);
		enEDT(() -> {});
		Vertice r = inter.voronoi.posicionReal(new Vertice(p.x, p.y), 1);
		assertEquals(50, r.obtenerX(), 0.2);
		assertEquals(t("coord") + " X=" + r.obtenerX() + " Y=" + r.obtenerY(), texto(inter, "lCoord"));
		assertEquals(r.aString(), campo(inter.escenario, "posFlecha"));
		// Pixel (1,1) is outside the drawing area, and there the label shows two spaces.
		raton(inter, MouseEvent.MOUSE_MOVED, new Point(1, 1));
		enEDT(() -> {});
		assertEquals("  ", texto(inter, "lCoord"));
	}
}
