package Zentavel;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Maneja la ventana real como lo haría un usuario: pulsa botones, escribe en los campos, mueve el
 * ratón sobre el escenario y responde a cada cuadro de diálogo que aparece.
 */
final class Ayudante
{
	static final ResourceBundle TEXTOS = ResourceBundle.getBundle("StringBundle");
	static final long LIMITE_MS = 60000;

	private Ayudante()
	{
	}

	static String t(String clave)
	{
		return TEXTOS.getString(clave);
	}

	/** Arranca el programa como ZentaVel.main y devuelve su ventana, ya pintada una vez. */
	static Interfaz abrir() throws Exception
	{
		List<Frame> antes = Arrays.asList(Frame.getFrames());
		ZentaVel.main(new String[0]);
		Interfaz inter = null;
		for(Frame f : Frame.getFrames())
			if(f instanceof Interfaz && !antes.contains(f))
				inter = (Interfaz) f;
		Interfaz ventana = inter;
		esperar(() -> ventana.escenario.isShowing() && ventana.escenario.getWidth() > 0, "ventana visible");
		enEDT(() -> ventana.escenario.paintImmediately(ventana.escenario.getBounds()));
		return ventana;
	}

	/** Cierra la ventana y sus diálogos; falla si queda algún aviso sin responder. */
	static void cerrar(Interfaz inter) throws Exception
	{
		if(inter == null)
			return;
		esperarBloqueo();
		JOptionPane pendiente = enEDT(Ayudante::panelVisible);
		String mensaje = (pendiente != null) ? String.valueOf(pendiente.getMessage()) : null;
		for(int i = 0; pendiente != null && i < 10; i++)
		{
			JOptionPane p = pendiente;
			enEDT(() -> p.setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION)));
			pendiente = enEDT(Ayudante::panelVisible);
		}
		if(inter.simulador != null)
			detener(campo(inter.simulador, "reloj"));
		detener(campo(inter.dEsp, "timer"));
		enEDT(() -> {
			inter.dPS.dispose();
			inter.dEsc.dispose();
			inter.dEsp.dispose();
			inter.dispose();
		});
		if(mensaje != null)
			fail("Aviso sin responder: " + mensaje);
	}

	private static void detener(javax.swing.Timer reloj) throws Exception
	{
		if(reloj != null)
			enEDT(() -> reloj.stop());
	}

	interface Condicion
	{
		boolean cumple() throws Exception;
	}

	static void esperar(Condicion condicion, String que) throws Exception
	{
		long fin = System.currentTimeMillis() + LIMITE_MS;
		while(!condicion.cumple())
		{
			if(System.currentTimeMillis() > fin)
			{
				Thread.getAllStackTraces().forEach((h, pila) -> {
					System.err.println("Hilo " + h.getName() + " " + h.getState());
					for(StackTraceElement e : pila)
						System.err.println("\tat " + e);
				});
				fail("No se cumplió a tiempo: " + que);
			}
			Thread.sleep(20);
		}
	}

	static <T> T enEDT(Callable<T> accion) throws Exception
	{
		AtomicReference<T> res = new AtomicReference<>();
		AtomicReference<Exception> err = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				res.set(accion.call());
			}
			catch(Exception e)
			{
				err.set(e);
			}
		});
		if(err.get() != null)
			throw err.get();
		return res.get();
	}

	static void enEDT(Runnable accion) throws Exception
	{
		SwingUtilities.invokeAndWait(accion);
	}

	@SuppressWarnings("unchecked")
	static <T> T campo(Object o, String nombre) throws Exception
	{
		for(Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			for(Field f : c.getDeclaredFields())
				if(f.getName().equals(nombre))
				{
					f.setAccessible(true);
					return (T) f.get(o);
				}
		throw new NoSuchFieldException(nombre);
	}

	/** Pulsa el botón sin esperar: la acción puede abrir un diálogo modal. */
	static void pulsar(JButton b)
	{
		SwingUtilities.invokeLater(b::doClick);
	}

	static void pulsar(Object o, String boton) throws Exception
	{
		pulsar((JButton) campo(o, boton));
	}

	static void escribir(Object o, String campoTexto, String texto) throws Exception
	{
		JTextField tf = campo(o, campoTexto);
		enEDT(() -> tf.setText(texto));
	}

	static String texto(Object o, String campoTexto) throws Exception
	{
		Object c = campo(o, campoTexto);
		return enEDT(() -> (c instanceof JTextField) ? ((JTextField) c).getText() : ((javax.swing.JLabel) c).getText());
	}

	/** ¿Se pueden escribir las dimensiones? Lo están al empezar y tras cada reinicio. */
	static boolean tamanoEditable(Interfaz inter) throws Exception
	{
		JTextField tfX = campo(inter, "tfX");
		return enEDT(tfX::isEditable);
	}

	static <T extends Component> T buscar(Container c, Class<T> tipo)
	{
		for(Component h : c.getComponents())
		{
			if(tipo.isInstance(h))
				return tipo.cast(h);
			if(h instanceof Container)
			{
				T r = buscar((Container) h, tipo);
				if(r != null)
					return r;
			}
		}
		return null;
	}

	private static <T extends Component> T enDialogoVisible(Class<T> tipo)
	{
		for(Window w : Window.getWindows())
			if(w instanceof JDialog && w.isShowing())
			{
				T r = buscar(((JDialog) w).getContentPane(), tipo);
				if(r != null)
					return r;
			}
		return null;
	}

	static JOptionPane panelVisible()
	{
		return enDialogoVisible(JOptionPane.class);
	}

	/**
	 * Espera a que cada hilo que abre un diálogo modal fuera del hilo de eventos quede bloqueado en
	 * él. Un diálogo que se cierra antes deja a ese hilo esperando para siempre, y al hilo de
	 * eventos atrapado en su bucle.
	 */
	static void esperarBloqueo() throws Exception
	{
		esperar(() -> Thread.getAllStackTraces().entrySet().stream()
			.noneMatch(e -> abriendoDialogo(e.getKey(), e.getValue())), "un diálogo modal a la espera");
	}

	private static boolean abriendoDialogo(Thread hilo, StackTraceElement[] pila)
	{
		boolean muestra = false, espera = false;
		for(StackTraceElement e : pila)
		{
			muestra |= e.getClassName().equals("java.awt.Dialog") && e.getMethodName().equals("show");
			espera |= e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter");
		}
		return !hilo.getName().startsWith("AWT-EventQueue") && muestra
			&& !(espera && hilo.getState() == Thread.State.WAITING);
	}

	/** Título del último aviso respondido. */
	static String ultimoTitulo;

	/**
	 * Espera un aviso, elige la opción indicada (0 la primera) y devuelve su mensaje.
	 */
	static String responder(int opcion) throws Exception
	{
		AtomicReference<JOptionPane> panel = new AtomicReference<>();
		esperar(() -> {
			panel.set(enEDT(Ayudante::panelVisible));
			return panel.get() != null;
		}, "un aviso");
		JOptionPane p = panel.get();
		esperarBloqueo();
		// El diálogo borra su valor al recibir COMPONENT_SHOWN: se espera a que lo haya recibido.
		synchronized(p.getTreeLock())
		{
		}
		enEDT(() -> {});
		String mensaje = String.valueOf(p.getMessage());
		ultimoTitulo = ((JDialog) SwingUtilities.getWindowAncestor(p)).getTitle();
		Object[] opciones = p.getOptions();
		Object valor = (opciones != null) ? opciones[opcion] : Integer.valueOf(opcion);
		enEDT(() -> p.setValue(valor));
		esperar(() -> !p.isShowing(), "cierre del aviso");
		enEDT(() -> {});
		return mensaje;
	}

	static String responder() throws Exception
	{
		return responder(0);
	}

	/** Elige el archivo en el selector que esté abierto. */
	static void elegirArchivo(File f) throws Exception
	{
		AtomicReference<JFileChooser> fc = new AtomicReference<>();
		esperar(() -> {
			fc.set(enEDT(() -> enDialogoVisible(JFileChooser.class)));
			return fc.get() != null;
		}, "el selector de archivos");
		enEDT(() -> {
			fc.get().setSelectedFile(f);
			fc.get().approveSelection();
		});
		esperar(() -> !fc.get().isShowing(), "cierre del selector");
	}

	/** Un hilo ya arrancado y acabado (antes de start() tampoco está vivo). */
	static boolean terminado(Thread hilo)
	{
		return hilo != null && hilo.getState() == Thread.State.TERMINATED;
	}

	/** Pulsa Guardar, elige el archivo y espera a que se escriba. */
	static void guardar(Interfaz inter, File f) throws Exception
	{
		pulsar(inter, "bGuardEsc");
		elegirArchivo(f);
		esperar(() -> terminado(inter.archEscenario), "escritura del escenario");
	}

	/** Elige el escenario en el selector ya abierto y espera a que se cargue. */
	static void cargar(Interfaz inter, File f) throws Exception
	{
		elegirArchivo(f);
		esperar(() -> terminado(inter.cargEscenario), "carga del escenario");
	}

	static Point pixel(Interfaz inter, double x, double y)
	{
		Vertice v = inter.voronoi.posicionPixel(new Vertice(x, y));
		return new Point((int) v.obtenerX(), (int) v.obtenerY());
	}

	static void raton(Interfaz inter, int id, Point p)
	{
		Component esc = inter.escenario;
		SwingUtilities.invokeLater(() -> esc.dispatchEvent(new MouseEvent(esc, id, System.currentTimeMillis(),
			(id == MouseEvent.MOUSE_DRAGGED) ? MouseEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false, MouseEvent.BUTTON1)));
	}

	static void clic(Interfaz inter, double x, double y) throws Exception
	{
		Point p = pixel(inter, x, y);
		raton(inter, MouseEvent.MOUSE_PRESSED, p);
		raton(inter, MouseEvent.MOUSE_RELEASED, p);
		enEDT(() -> {});
	}

	static void arrastrar(Interfaz inter, double x1, double y1, double x2, double y2) throws Exception
	{
		raton(inter, MouseEvent.MOUSE_PRESSED, pixel(inter, x1, y1));
		raton(inter, MouseEvent.MOUSE_DRAGGED, pixel(inter, x2, y2));
		raton(inter, MouseEvent.MOUSE_RELEASED, pixel(inter, x2, y2));
		enEDT(() -> {});
	}

	/** Pinta el escenario en una imagen; se llama desde el hilo de eventos. */
	static BufferedImage imagen(Interfaz inter)
	{
		Interfaz.Escenario esc = inter.escenario;
		BufferedImage img = new BufferedImage(esc.getWidth(), esc.getHeight(), BufferedImage.TYPE_INT_RGB);
		esc.paint(img.getGraphics());
		return img;
	}

	/** Color con que se pinta el punto real (x,y). */
	static int color(Interfaz inter, double x, double y) throws Exception
	{
		BufferedImage img = enEDT(() -> imagen(inter));
		Point p = pixel(inter, x, y);
		return img.getRGB(p.x, p.y) & 0xFFFFFF;
	}

	/** Introduce y acepta las dimensiones del escenario. */
	static void dimensiones(Interfaz inter, String x, String y) throws Exception
	{
		escribir(inter, "tfX", x);
		escribir(inter, "tfY", y);
		pulsar(inter, "bDim");
		enEDT(() -> {});
	}

	static void modo(Interfaz inter, String clave) throws Exception
	{
		javax.swing.JComboBox<?> combo = campo(inter, "modoIntroObst");
		SwingUtilities.invokeLater(() -> combo.setSelectedItem(t(clave)));
		enEDT(() -> {});
	}

	/** Teclea un obstáculo en modo teclado y pulsa Finalizar. */
	static void obstaculo(Interfaz inter, String vertices) throws Exception
	{
		escribir(inter, "tfCoord", vertices);
		pulsar(inter, "bOkObs");
		enEDT(() -> {});
	}

	/** Escenario de 100 x 80 con dos obstáculos tecleados. */
	static Interfaz escenarioDePrueba() throws Exception
	{
		Interfaz inter = abrir();
		dimensiones(inter, "100", "80");
		modo(inter, "tec");
		obstaculo(inter, "(10,10)(40,10)(10,40)");
		obstaculo(inter, "(60,50)(90,50)(90,70)(60,70)");
		enEDT(() -> inter.escenario.paintImmediately(inter.escenario.getBounds()));
		return inter;
	}

	/**
	 * Pulsa Generar patrón y rellena el diálogo: nodos, Vmin, Vmax, tiempo, Tmin y Tmax. Con un
	 * archivo, acepta y lo elige en el selector.
	 */
	static void generar(Interfaz inter, File archivo, String... valores) throws Exception
	{
		pulsar(inter, "bGenPatron");
		esperar(() -> inter.dPS.isShowing(), "diálogo de parámetros");
		String[] campos = {"tfNNodos", "tfVMin", "tfVMax", "tfTSim", "tfTPMin", "tfTPMax"};
		for(int i = 0; i < campos.length; i++)
			escribir(inter.dPS, campos[i], valores[i]);
		pulsar(inter.dPS, "bOk");
		if(archivo != null)
			elegirArchivo(archivo);
	}

	/** Arranca el programa en otro proceso y lo cierra con el botón Salir o con la ventana. */
	static final class Salida
	{
		public static void main(String[] args)
		{
			try
			{
				Interfaz inter = abrir();
				if(args[0].equals("salir"))
				{
					pulsar(inter, "bSalir");
					responder(0);
				}
				else
					enEDT(() -> inter.dispatchEvent(new java.awt.event.WindowEvent(inter,
						java.awt.event.WindowEvent.WINDOW_CLOSING)));
				Thread.sleep(LIMITE_MS);
				System.exit(2);
			}
			catch(Throwable e)
			{
				e.printStackTrace();
				System.exit(3);
			}
		}
	}
}
