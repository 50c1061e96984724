package Zentavel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Interfaz extends JFrame
{
	// Variables de instancia
	
	private JComboBox modoIntroObst;		// Selector del modo de introducir obstáculos (ratón o teclado).
	private JLabel lDim;				// Texto indicativo de las dimensiones del escenario.
	private JLabel lMet;				// Texto indicador de la unidad de dimensiones.
	private JLabel lCoordObs;			// Texto indicativo de las coordenadas de los vertices del obstáculo actual.
	private JLabel lObst;				// Texto indicativo del listado de obstáculos.
	private JLabel lCoord;				// Texto que muestra las coordenadas del punto seleccionado con el ratón(reales) en el escenario.
	private JLabel lTSim;				// Texto indicativo del tiempo de simulación.
	private JLabel lY;				// Descripción de campos de texto.
	private JLabel lModo;			// Descripción del selector del modo de introducción de obstáculos.
	private JLabel lParamsSim;		// Parámetros del último patrón generado.
	private JTextField tfX;			// Campo de texto para introducir dimensiones del escenario N/S.
	private JTextField tfY;			// Campo de texto para introducir dimensiones del escenario E-O.
	private JTextField tfCoord;			// Campo de texto donde se pueden introducir coordenadas vertices de obstáculos.
	private JTextArea taParamsSim;		// Texto con los parámetros de la simulación.
	private JButton bDim;			// Botón para aceptar las dimensiones introducidas.
	private JButton bGenPatron;		// Botón para generar un patrón.
	private JButton bReiniciar;		// Botón para reiniciar el escenario.
	private JButton bSalir;			// Botón para salir.
	private JButton bOkObs;			// Botón para aceptar las coordenadas introducidas para un obstáculo.
	private JButton bElimObs;		// Botón para eliminar un obstáculo seleccionado escenario.
	private JButton bGuardEsc;		// Botón para guardar el escenario actual.
	private JButton bCargaEsc;		// Botón para cargar un escenario guardado.
	private JButton bFinSim;		// Botón de finalización de la simulación.
	private JButton bSimular;		// Botón para simular los patrones guardados en un archivo.
	private JPanel pN;				// Panel localizado en la parte Norte.
	private JPanel pS;				// Panel localizado en la parte Sur.
	private JPanel pE;				// Panel localizado en la parte Este.
	private DefaultListModel modLista;	// Modelo propio para la lista de vertices de obstáculos en la barra lateral derecha
	private JList coordObsL;		// Lista desplegable con las coordenadas vertices de los obstáculos.
	private JScrollPane listaDesp;		// Panel deslizable con la lista de coordenadas de los obstáculos.
    private OyenteBoton oBoton;		// Oyentes para los botones.
    private String coordP;			// Coordenadas de los vertices del obstáculo en formación.
    private String modo,mensaje,origen,estado;		// Modo(ratón o teclado) de introducir obstáculos, mensaje de error, origen de los patrones y estado de la interfaz.
    private String xDimP,yDimP;		// Texto introducido como dimensiones del escenario N/S y E-O.				
	private String[] modos = new String[2];		// Modos para introducir un obstáculo.
	private boolean dimOk;						// dimOk=Dimensiones aceptadas.
	private boolean obstMarcado;				// obstMarcado=Obstáculo existente y marcado.
	/**
	 * Stops the combo listener from re-checking the item it restores itself after refusing a
	 * change.
	 */
	private boolean mantenerModo;				// mantenerModo=ignorar el siguiente cambio de modo (al restaurar el modo anterior).
	private boolean inicPaint;					// inicPaint=Inicialización del método paintComponent().
	private boolean error;						// error=Error en archivo de parámetros de simulación.
	private boolean continuar;					// continuar=Continuar con la visualización de patrones guardados en un archivo.
	private Font fuente;						// Fuente para etiquetas y campos de texto.		
	private Container contenedor;				// Contenedor de la interfaz.
	private Color fondo;						// Color de fondo.
	private int indice;							// Índice del obstáculo seleccionado de entre la lista de obstáculos.
	private int opc;							// opc=Opción introducida por el usuario en ventanas de diálogo.
	private int xDim,yDim;						// Dimensiones reales del escenario N/S y E-O.
	private Locale local;						// Local deseado.
	private ResourceBundle strings;				// Localización de cadenas dependientes de la región geográfica y el idioma.
	protected DialogoParamsSim dPS;						// Cuadro de diálogo para introducir los parametros de la simulacion.
	protected DialogoEscalado dEsc;						// Cuadro de diálogo para elegir escalado de tiempo de visualización de los patrones.
	private static final long serialVersionUID = 0L;	// Número de secuencia para objetos serializables.
	private File pathPatron;			// Ruta donde se ha guardado el último patrón de movimiento.
	private File pathEscenario;			// Ruta donde se ha guardado el último escenario.
	private File archivoPatrones;		// Archivo de patrones seleccionado para simular.
	protected ConjuntoParametros params;			// Conjunto de parámetros de la simulación y generación de patrones.
	private JMenuBar barra;						// Barra de opciones.
	private JMenu mAcerca;						// Menú de acerca de.
	private JMenuItem acerca;					// Acerca de.
	private OyenteMenu oMenu;					// Oyentes de opciones del menú.
	private OyenteIntroObstaculo oIntroObst;	// Oyente para elección de modo de introducir obstáculos.
	private OyenteWindow oWindow;				// Oyente para ventana principal.
	private OyenteTeclado oTeclado;				// Oyente para botones mediante tecla ENTER.
	protected Voronoi voronoi;					// Objeto encargado del trazado de las aristas.
	protected Escenario escenario;				// Objeto escenario de la simulación.
	protected GeneradorPatrones genPats;		// Generador de patrones.
	protected SimuladorPatrones simulador;		// Simulador de patrones (desplazamiento de nodos por el escenario según estos).
	private Object[] opcionesSim = new Object[2];// Opciones para diálogo de simulación de patrones de un archivo.
	private Object[] opcionesYN= new Object[2];	// Opciones "si" y "no".
	private Object[] opcionesCE = new Object[2];// Opciones para diálogo de confirmación de carga de escenario.
	
	protected LinkedList<Trayecto> patrones;		// Colección de patrones a visualizar.
	protected LinkedList<Trayecto> patronesOrden;	// Colección de patrones ordenados (copia).
	protected int[] indices;						// Conjunto de índices para acceder a patrones en colección ordenada.
	protected DialogoEspera dEsp;					// Ventana de espera para mostrar progreso de generación.
	private boolean bloqueada;						// bloqueada=ventana principal bloqueada.
	private boolean viendoSimulacion;				// viendoSimulacion=mostrando simulación del patrón en curso.
	private boolean archivoCompleto;				// archivoCompleto=archivo de patrones completamente generado.
	protected EstadoDatos estArchivo;				// Indica si el archivo de patrones ha sido completado.
	protected GeneradorArchivo genArchivo;			// Generador de archivo de patrones.
	protected CargadorEscenario cargEscenario;		// Cargador de escenario de obstáculos.
	protected ArchivadorEscenario archEscenario;	// Archivador de escenario de obstáculos.
	/**
	 * Pixel length of the longer scenario side. The shorter side is scaled by the same factor.
	 */
	final int LADOMAXP=600;							// Lado máximo en píxeles de uno de los lados del escenario.

	// Constructor		
	
	/**Interfaz
	*description: Constructor de la clase. Llama al constructor de la superclase (JFrame) pasando como parámetro el
	*título de la ventana. Crea paneles, botones, campos de texto, lista desplegable, listeners
	*de la ventana, menú superior y ventanas de diálogo.
	*param: String titulo.
	*return: void
	*/
	
	public Interfaz(String titulo)
	{
		// Llamada al constructor de la superclase
		
		super(titulo);
		
		// Crear un contenedor para los diferentes componentes
		
		contenedor=new Container();		// Crear objeto contenedor
		contenedor=getContentPane();	// Obtener contenedor por defecto en una variable de tipo contenedor
		contenedor.setLayout(new BorderLayout());		// Uso de disposición BorderLayout
		contenedor.setBackground(Color.WHITE);	// Color de fondo blanco del contenedor
		
		// Asignación de fuente y color de fondo y creación de oyentes
		
		fuente=new Font("Default",Font.BOLD,13);	// Asignación de fuente Default negrita tamaño 13.
		fondo=new Color(225,225,225);		// Asignación de color gris claro como fondo.
		oBoton=new OyenteBoton();			// Oyente para los botones.
		oMenu=new OyenteMenu();				// Oyente para los items de menú.
		oIntroObst=new OyenteIntroObstaculo();	// Oyente para el cuadro de selección del tipo de introducción de obstáculos.
		oWindow=new OyenteWindow();			// Oyente para ventana.
		oTeclado=new OyenteTeclado();		// Oyente para teclas.
		
		// Acciones sobre la ventana de la aplicación
		
		addWindowListener(oWindow);			// Oyente para detectar ciertos eventos sobre la ventana (ganancia de foco, minimización...).
		addWindowFocusListener(oWindow);	// Idem.

		// Detectar los parámetros regionales para posibles personalizaciones
		
		local=Locale.getDefault();
		// The bundle must be loaded before any labelled component or dialog is created, because
		// their constructors read their text from strings.
		strings=ResourceBundle.getBundle("StringBundle",local);
		
		// Inicializar barra de opciones del menú
		
        barra=new JMenuBar();
        setJMenuBar(barra);

		// Inicializar opciones del menú
		
		mAcerca=new JMenu(strings.getString("acerca"));
		acerca=new JMenuItem(strings.getString("acerpat"));
		acerca.addActionListener(oMenu);
		
		// Añadir las opciones al menú
		
		mAcerca.add(acerca);
		
		// Añadir los menús a la barra
		
		barra.add(mAcerca);
		
		// Crear panel localizado en la parte superior del contenedor
		
		pN=new JPanel();
		pN.setBackground(fondo);
		
		// Crear y añadir al panel N los elementos que contendrá (campos de texto, etiquetas y botones)
		
		lDim=new JLabel(strings.getString("dim")+":  X=");	// Etiqueta con texto indicativo de las dimensiones del escenario (N/S - E/O).
		tfX=new JTextField(5);					// Campo de texto con 5 columnas.
		tfX.setFont(fuente);					// Fuente para el texto.
		lY=new JLabel("Y=");					// Etiqueta con texto.
		tfY=new JTextField(5);					// Campo de texto con 5 columnas.
		tfY.setFont(fuente);					// Fuente para el texto.
		lMet=new JLabel(strings.getString("met"));		// Etiqueta con indicación de las unidades de medida.
		bDim=new JButton(strings.getString("dimen"));	// Botón para aceptar las dimensiones introducidas.
		// Añadir oyentes al botón
		bDim.addActionListener(oBoton);			// Oyente para cada uno de los botones.
		bDim.addKeyListener(oTeclado);			// Oyente para detectar la aceptación mediante ENTER.
		dimOk=false;	// Dimensiones no aceptadas.
		pN.add(lDim);
		pN.add(tfX);
		pN.add(lY);
		pN.add(tfY);
		pN.add(lMet);
		pN.add(bDim);
		
		// Añadir el panel al contenedor
		
		contenedor.add(pN,BorderLayout.NORTH);
		
		
		// Crear panel localizado en la parte derecha del contenedor
		
		pE=new JPanel();
		pE.setBackground(fondo);
		
		// Crear un gestor de layout que controle la posición y el tamaño de cada componente
		
		GridBagLayout gridbag=new GridBagLayout();
		pE.setLayout(gridbag);					// Seleccionar el gestor de diseño para el panel
		GridBagConstraints c=new GridBagConstraints();		// Objeto para especificar las restricciones del diseño
		lCoord=new JLabel("  ");				// Etiqueta con texto vacío.
		lCoord.setFont(fuente);					// Fuente para el texto.
		c.gridx=0;				// Posición en el eje X.
		c.gridy=0;				// Posición en el eje Y.
		c.gridwidth=2;			// Se ocupa dos columnas.
		c.insets=new Insets(0,0,30,0);	// Márgenes entorno al componente [arriba,izquierda,abajo,derecha].
		
		// Establecer las restricciones construidas y añadir los componentes al panel
		
		gridbag.setConstraints(lCoord,c);		// Añade el objeto especificado con las restricciones indicadas(c).
		pE.add(lCoord);							// Añade el componente al panel.
		
		// Añadir al panel lateral los siguientes componentes (repitiendo el proceso de creación de la celda
		// de diseño, establecimiento de restricciones y adición del componente)
		
		lModo=new JLabel("          "+strings.getString("mod")+"  ");	// Etiqueta con la indicación del modo de introducir obstáculos.
		c.gridy=1;		// Siguiente fila.
		c.gridwidth=1;	// Se ocupa una columna.
		gridbag.setConstraints(lModo,c);
		pE.add(lModo);
		modos[0]=strings.getString("rat");			// Asignación de posibles modos.
		modos[1]=strings.getString("tec");
		modoIntroObst=new JComboBox(modos);				// Cuadro combinado/desplegable con el listado de modos para introducir obstáculos.
		c.gridx=1;		// Siguiente columna.
		c.gridy=1;
		c.anchor=GridBagConstraints.WEST;		// Componente desplazado a la izquierda [oeste].
		gridbag.setConstraints(modoIntroObst,c);
		mantenerModo=false;
		modo=new String(strings.getString("rat"));		// Modo predeterminado: ratón.
		modoIntroObst.addItemListener(oIntroObst);		// Añadir un oyente para detectar la selección de elementos.
		pE.add(modoIntroObst);
		
		
		lCoordObs=new JLabel(strings.getString("cobstact"),JLabel.CENTER);	// Etiqueta con el mensaje de indicativo de las coordenadas de los vertices del obstáculo actual.
		lCoordObs.setVerticalAlignment(JLabel.BOTTOM);
		c.gridx=0;

		c.gridy=2;
		c.gridwidth=2;
		c.anchor=GridBagConstraints.CENTER;		// Componente desplazado al centro.
		c.insets=new Insets(0,0,0,0);
		gridbag.setConstraints(lCoordObs,c);
		pE.add(lCoordObs);
		coordP=new String();
		tfCoord=new JTextField(coordP,25);				// Campo de texto con 25 columnas.
		tfCoord.setEditable(false);					// Campo no editable por defecto.
		tfCoord.setBackground(Color.WHITE);
		tfCoord.setFont(fuente);
		c.gridy=3;
		gridbag.setConstraints(tfCoord,c);
		pE.add(tfCoord);
		bOkObs=new JButton(strings.getString("okobs"));			// Botón para aceptar las coordenadas introducidas para un obstáculo.
		// Añadir un oyente al botón
		bOkObs.addActionListener(oBoton);
		bOkObs.addKeyListener(oTeclado);		// Oyente para detectar la aceptación mediante ENTER.
		c.gridy=4;
		c.insets=new Insets(10,0,0,0);
		gridbag.setConstraints(bOkObs,c);
		pE.add(bOkObs);
		lObst=new JLabel(strings.getString("lobst"),JLabel.CENTER);		// Etiqueta con el mensaje de indicativo del listado de obstáculos.
		lObst.setVerticalAlignment(JLabel.BOTTOM);								// Alineación vertical de la etiqueta en la parte de abajo/inferior.
		c.gridy=5;
		c.insets=new Insets(30,0,0,0);
		gridbag.setConstraints(lObst,c);
		pE.add(lObst);
		modLista=new DefaultListModel();		// Asignación de modelo propio.
		coordObsL=new JList(modLista);			// Selector desplegable con la lista de obstáculos en función del modelo.
		listaDesp=new JScrollPane(coordObsL);	// Panel deslizable que contiene una vista desplazable.
		listaDesp.setPreferredSize(new Dimension(300,100));	// Asignación de tamaño preferido.
		c.gridy=6;
		c.insets=new Insets(0,10,0,10);
		gridbag.setConstraints(listaDesp,c);
		pE.add(listaDesp);
		obstMarcado=false;
		indice=0;												// Primer índice del obstáculo marcado.
		coordObsL.addListSelectionListener(new OyenteLista());	// Añade un oyente al selector desplegable.
		bElimObs=new JButton(strings.getString("elimobs"));		// Botón para eliminar el obstáculo seleccionado.
		// Añadir un oyente al botón
		bElimObs.addActionListener(oBoton);			// Oyente para cada uno de los botones
		bElimObs.addKeyListener(oTeclado);			// Oyente para detectar la aceptación mediante ENTER
		c.gridy=7;
		c.insets=new Insets(10,0,0,0);
		gridbag.setConstraints(bElimObs,c);
		pE.add(bElimObs);

		// Etiqueta que indica "Parámetros de la simulación".
		
		lParamsSim=new JLabel(strings.getString("params"),JLabel.CENTER);
		c.gridy=8;
		c.insets=new Insets(30,0,0,0);
		gridbag.setConstraints(lParamsSim,c);
		pE.add(lParamsSim);
		
		// Texto con los parámetros de simulación actuales.
		
		taParamsSim=new JTextArea(5,22);	// Asignación de filas y columnas.
		taParamsSim.setEditable(false);		// No editable.
		taParamsSim.setFont(fuente);		// Fuente.
		taParamsSim.setFocusable(false);	// No recibir el foco del teclado.
		c.gridy=9;
		c.insets=new Insets(0,0,0,0);
		gridbag.setConstraints(taParamsSim,c);
		pE.add(taParamsSim);
		
		// Etiqueta con el tiempo de visualización en curso.
		
		lTSim=new JLabel(strings.getString("tsim")+":",JLabel.CENTER);		// Etiqueta indicativa del tiempo de simulación del patrón
		c.gridy=10;
		c.insets=new Insets(10,0,0,0);
		gridbag.setConstraints(lTSim,c);
		pE.add(lTSim);
		
		// Botón para finalizar la simulación.
		
		bFinSim=new JButton(strings.getString("finsim"));		// Botón para finalizar la simulación.
		// Añadir un oyente al botón
		bFinSim.addActionListener(oBoton);			// Oyente para cada uno de los botones
		bFinSim.addKeyListener(oTeclado);			// Oyente para detectar la aceptación mediante ENTER
		c.gridy=11;
		gridbag.setConstraints(bFinSim,c);
		pE.add(bFinSim);
		
		
		// Añadir el panel al contenedor
		
		contenedor.add(pE,BorderLayout.EAST);
		
		
		// Crear panel localizado en la parte inferior del contenedor
		
		pS=new JPanel();
		pS.setBackground(fondo);
		// Crear y añadir al panel S los elementos que contendrá (campos de texto, etiquetas y botones)
		// Botones: cargar escenario, guardar escenario, generar patrón, simular patrones, reiniciar y salir
		
		bCargaEsc=new JButton(strings.getString("cargaesc"));		// Botón para cargar un escenario.
		// Añadir un oyente al botón
		bCargaEsc.addActionListener(oBoton);			// Oyente para cada uno de los botones
		bCargaEsc.addKeyListener(oTeclado);			// Oyente para detectar la aceptación mediante ENTER
		bGuardEsc=new JButton(strings.getString("guardesc"));		// Botón para guardar el escenario.
		// Añadir un oyente al botón
		bGuardEsc.addActionListener(oBoton);			// Oyente para cada uno de los botones
		bGuardEsc.addKeyListener(oTeclado);			// Oyente para detectar la aceptación mediante ENTER
		bGenPatron=new JButton(strings.getString("genpat"));		// Botón para generar un patrón.
		// Añadir un oyente al botón
		bGenPatron.addActionListener(oBoton);			// Oyente para cada uno de los botones
		bGenPatron.addKeyListener(oTeclado);		// Oyente para detectar la aceptación mediante ENTER
		bSimular=new JButton(strings.getString("simular"));		// Botón para simular patrones.
		// Añadir un oyente al botón
		bSimular.addActionListener(oBoton);			// Oyente para cada uno de los botones
		bSimular.addKeyListener(oTeclado);		// Oyente para detectar la aceptación mediante ENTER
		bReiniciar=new JButton(strings.getString("reinic"));		// Botón para reiniciar.
		// Añadir un oyente al botón

		bReiniciar.addActionListener(oBoton);			// Oyente para cada uno de los botones
		bReiniciar.addKeyListener(oTeclado);		// Oyente para detectar la aceptación mediante ENTER
		bSalir=new JButton(strings.getString("sal"));		// Botón para salir.
		// Añadir un oyente al botón
		bSalir.addActionListener(oBoton);			// Oyente para cada uno de los botones
		bSalir.addKeyListener(oTeclado);		// Oyente para detectar la aceptación mediante ENTER

		pS.add(bCargaEsc);
		pS.add(bGuardEsc);
		pS.add(bGenPatron);
		pS.add(bSimular);
		pS.add(bReiniciar);
		pS.add(bSalir);
				
		// Añadir el panel al contenedor
		
		contenedor.add(pS,BorderLayout.SOUTH);


		// Crear panel localizado en la parte central para el escenario
		
		escenario=new Escenario();
		contenedor.add(escenario,BorderLayout.CENTER);

		
		// The dialogs are built after strings is loaded and stay hidden until their actions show
		// them.
		voronoi=new Voronoi(this);			// Objeto discretizador de Voronoi y demás para efectuar los trazados.
		dPS=new DialogoParamsSim();				// Ventana de diálogo para introducir parametros para el patrón a crear.
		dEsc=new DialogoEscalado();		// Ventana de diálogo para escalar el tiempo de simulación
		dEsp=new DialogoEspera();		// Ventana de diálogo con barra de progreso.
		bloqueada=false;				// bloqueada=ventana principal desbloqueada de inicio.
		viendoSimulacion=false;
		archivoCompleto=false;
		estado="OTRO";
		
		// Ruta por defecto para los archivos de escenarios y patrones: el directorio de trabajo.
		
		pathPatron=new File(System.getProperty("user.dir"));
		pathEscenario=new File(System.getProperty("user.dir"));
		
		// Makes the first paint record the panel size used to centre the scenario.
		inicPaint=true;					// Inicialización del método paint activa por defecto.
		
		// Opciones de RE-INICIAR y CANCELAR.
		
		opcionesCE[0]=strings.getString("reinicm");
		opcionesCE[1]=strings.getString("cancel");
		
		// Opciones "si" y "no".
		
		opcionesYN[0]=strings.getString("si");
		opcionesYN[1]=strings.getString("no");
		
		// Opciones de CONTINUAR y CANCELAR.
		
		opcionesSim[0]=strings.getString("cont");
		opcionesSim[1]=strings.getString("cancel");
	}
	
	/**mostrarTamEscenario
	*description: Muestra las dimensiones del escenario en las correspondientes etiquetas, desactivando los
	*campos de texto para evitar su modificación.
	*param: int tamX int tamY
	*return: void
	*/
	
	public void mostrarTamEscenario(int tamX,int tamY)
	{
		tfX.setText(Integer.toString(tamX));	// Tamaño x mostrado en la interfaz gráfica como etiqueta
		tfX.setEditable(false);						// Campo de texto no editable una vez introducido el valor
		tfX.setBackground(Color.WHITE);
		tfY.setText(Integer.toString(tamY));	// Tamaño y mostrado en la interfaz gráfica como etiqueta
		tfY.setEditable(false);						// Campo de texto no editable una vez introducido el valor
		tfY.setBackground(Color.WHITE);
		dimOk=true;
	}
	
	/**dimensionesCorrectas
	*description: Muestra si las dimensiones ya han sido aceptadas y pueden trabajar con el escenario.
	*param: ---
	*return: boolean dimOk
	*/
	
	public boolean dimensionesCorrectas()
	{
		return dimOk;
	}
	
	/**escribirCoordActual
	*description: Introduce en la etiqueta lCoord un String con las coordenadas introducidas por el usuario hasta
	*el momento.
	*param: String coord
	*return: void
	*/
	
	public void escribirCoordActual(String coord)
	{
		lCoord.setText(coord);
	}
	
	/**obtenerModoIntroObst
	*description: Devuelve el modo seleccionado por el usuario en el JComboBox para introducir obstáculos
	*leído sobre el elemento seleccionado.
	*param: ---
	*return: String modo
	*/
	
	public String obtenerModoIntroObst()
	{
		return (String) modoIntroObst.getSelectedItem();
	}
	
	/**obtenerCoordVertices
	*description: Devuelve una cadena con las coordenadas introducidas por el usuario hasta el momento acerca
	*del polígono (obstáculo) que se quiere formar.
	*param: ---
	*return: String coordP
	*/
	
	public String obtenerCoordVertices()
	{
		return coordP;
	}
	
	/**escribirCoordVertices
	*description: Añade en el campo de texto tfCoord un String con las coordenadas introducidas por el usuario
	*hasta el momento acerca del polígono (obstáculo) que se quiere formar.
	*param: String coords
	*return: void
	*/
	
	public void escribirCoordVertices(String coords)
	{
		coordP=coords;
		tfCoord.setText(coordP);
	}
	
	/**introCoordReales
	*description: Añade al JList coordObsL un String con las nuevas coordenadas introducidas por el usuario del
	*obstáculo.
	*param: String coords
	*return: void
	*/
	
	public void introCoordReales(String coords)
	{
		modLista.addElement(coords);
	}
	
	/**seleccionarObstaculo
	*description: Selecciona el obstáculo indicado en la lista y activa la variable booleana obstMarcado,
	*que indica que un obstáculo está seleccionado.
	*param: int ind
	*return: void
	*/
	
	public void seleccionarObstaculo(int ind)
	{
		indice=ind;
		// setSelectedIndex() triggers OyenteLista, which reads the same index back into indice.
		coordObsL.setSelectedIndex(indice);
		obstMarcado=true;
	}
	
	/**obstaculoAEliminar
	*description: Devuelve el índice del obstáculo seleccionado, o -1 si no hay ninguno marcado.
	*param: ---
	*return: int indice
	*/
	
	public int obstaculoAEliminar()
	{
		// -1 means no obstacle is marked.
		return ((obstMarcado)?indice:-1);
	}
	
	/**escribirTSim
	*description: Muestra la etiqueta indicativa del tiempo de simulación con su valor correspondiente.
	*param: String t
	*return: void
	*/
	
	public void escribirTSim(String t)
	{
		lTSim.setText(strings.getString("tsim")+":"+t);
	}
	
	/**mostrarDatosSimulacion
	*description: Muestra los parametros de simulación.
	*param: String s
	*return: void
	*/
	
	public void mostrarDatosSimulacion(String s)
	{
		taParamsSim.setText(s);
	}
	
	/**obtenerEscenario
	*description: Devuelve una referencia al objeto escenario.
	*param: ---
	*return: Escenario escenario
	*/
	
	public Escenario obtenerEscenario()
	{
		return escenario;
	}
	
	/**obtenerVoronoi
	*description: Devuelve el objeto discretizador de Voronoi.
	*param: ---
	*return: Voronoi voronoi
	*/
	
	public Voronoi obtenerVoronoi()
	{
		return voronoi;
	}
	
	/**mostrarDialogo
	*description: Emite un beep y muestra un cuadro de diálogo con el mensaje indicado. El parámetro tipo indica
	*el tipo de diálogo (aviso, error, confirmación, simular patrón o acerca de).
	*param: String tipo String mensaje Object[] opciones
	*return: int opc
	*/
	
	public int mostrarDialogo(String tipo, String mensaje, Object[] opciones)
	{
		// Message dialogs leave 0 as the result. Option dialogs return the chosen index, with the
		// second option preselected, and -1 if closed, so only the first option is read as a yes
		// by callers.
		int opc=0;
		Toolkit.getDefaultToolkit().beep();	// Beep sonoro
		// tipo is compared by identity, so callers pass one of these exact literals. Any other
		// value shows nothing after the beep and returns 0.
		if(tipo=="AVISO")
		{
			// With custom options at least two entries are required, because opciones[1] is the
			// default choice.
			if(opciones==null)	// No se han personalizado las opciones
			JOptionPane.showMessageDialog(this,mensaje,strings.getString("aviso"),JOptionPane.WARNING_MESSAGE);
			else
			opc=JOptionPane.showOptionDialog(this,mensaje,strings.getString("aviso"),JOptionPane.YES_NO_OPTION,JOptionPane.WARNING_MESSAGE,null,opciones,opciones[1]);
		}
		else if(tipo=="ERROR")
		JOptionPane.showMessageDialog(this,mensaje,strings.getString("error"),JOptionPane.ERROR_MESSAGE);
		else if(tipo=="CONFIRMACION")
        opc=JOptionPane.showOptionDialog(this,mensaje,strings.getString("conf"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,null,opciones,opciones[1]);
		else if(tipo=="SIMULAR PATRON")
        opc=JOptionPane.showConfirmDialog(this,mensaje,strings.getString("simpat"),JOptionPane.YES_NO_OPTION);
		else if(tipo=="ACERCA DE")
		JOptionPane.showMessageDialog(this,mensaje,strings.getString("acerca"),JOptionPane.PLAIN_MESSAGE);
		return opc;
	}
	
	/**reiniciar
	*description: Reinicializa todas las variables a su estado original (aptas para comenzar la simulación).
	*param: ---
	*return: void
	*/
	
	public void reiniciar()
	{
		// The keyboard template "( , )( , )( , )" is the marker that the other checks treat as
		// "nothing typed". The mouse mode uses an empty string.
		coordP=(modoIntroObst.getSelectedItem()==strings.getString("tec"))?"( , )( , )( , )":"";// Inicialización del String que almacena la cadena con las coordenadas del vertice del obstáculo.
		tfCoord.setText(coordP);
		// voronoi is not reset here. Callers also call voronoi.reiniciar() so that the list and
		// the obstacles stay aligned.
		modLista.clear();
		tfX.setText("");
		tfX.setEditable(true);
		tfY.setText("");
		tfY.setEditable(true);
		dimOk=false;
		repaint();
	}
	
	/**utilizarPatrones
	*description: Una vez generados los patrones lanza la generación del archivo de patrones y da la opción al
	*usuario de visualizar los patrones generados. Si no se visualizan, espera a que el archivo se complete.
	*param: ---
	*return: void
	*/
	
	public void utilizarPatrones()
	{
		// The generator has finished, so its wait dialog is hidden before the file writer starts.
		// The pattern file is written on its own thread while the user decides whether to watch
		// the patterns.
		dEsp.setVisible(false);
		patronesOrden=genPats.obtenerPatronesOrden();
		archivoCompleto=false;
		// A fresh EstadoDatos is created for every run. leer() waits on it until completar() is
		// called, from finGenerarArchivo(), from the progress timer reaching 100, or when the
		// writing fails or is cancelled.
		estArchivo=new EstadoDatos();
		genArchivo=new GeneradorArchivo(this,patronesOrden,params);
		genArchivo.start();
		opc=this.mostrarDialogo("SIMULAR PATRON",strings.getString("mvisualpats"),null);
		// showConfirmDialog returns 0 only for "yes". "No" or closing the dialog takes the else
		// branch, which waits for the file.
		if(opc==0)	// Si
		{
			mostrarDatosSimulacion(params.aString());
			patrones=genPats.obtenerPatrones();
			indices=genPats.obtenerIndices();
			origen="ACTUAL";
			// With estado set to INTROESCALADO, the scale dialog is shown again whenever the main
			// window regains focus, until the dialog's OK or Cancel resets estado.
			estado="INTROESCALADO";
			dEsc.setVisible(true);
		}
		else	// No
		{
			// Waits only while the writer has not yet reported completion. If finGenerarArchivo()
			// already ran, the final notice is shown at once.
			if(!archivoCompleto)
			{
				dEsp.cambiarMensaje(strings.getString("mespfich"));
				dEsp.setVisible(true);
				// Blocks this thread until the file is complete. The wait dialog stays visible
				// meanwhile, and its Cancel button replaces estArchivo.
				estArchivo.leer();	// Espera a que el archivo esté completo.
				dEsp.setVisible(false);
			}
			bloqueada=false;
			estado="OTRO";
			// A file that failed or was cancelled releases the wait too, but is not complete.
			if(archivoCompleto)
			mostrarDialogo("AVISO",strings.getString("mfichya"),null);
		}
	}
	
	/**iniciadaSimulacion
	*description: Activa la variable de visualización de simulación; mientras dura, de los botones de la ventana
	*principal sólo se atienden los de salir y de finalizar la simulación.
	*param: ---
	*return: void
	*/
	
	public void iniciadaSimulacion()
	{
		// While true, OyenteBoton and OyenteTeclado handle only Exit and "Finalizar simulación",
		// and dibujaEscenario() draws the nodes.
		viendoSimulacion=true;
	}
	
	/**visualizarSimulacion
	*description: Inicia la simulación en función o bien de los patrones generados o de los contenidos en el archivo
	*de patrones indicado.
	*param: double escalaTemporal
	*return: void
	*/
	
	public void visualizarSimulacion(double escalaTemporal)
	{
		if(origen=="ACTUAL")
		{
			simulador=new SimuladorPatrones(this,patrones,indices,params,escalaTemporal);
			simulador.start();
		}
		else
		{
			// Loading from a file blocks the main window and shows the wait dialog. The timer
			// shows the simulator's loading progress and resumes it at 100.
			bloqueada=true;
			dEsp.cambiarMensaje(strings.getString("mespcarpat"));
			dEsp.setVisible(true);
			estado="CARGANDOPATRONES";
			simulador=new SimuladorPatrones(this,archivoPatrones,params,escalaTemporal);
			simulador.start();
		}
	}
	
	/**finSimulacion
	*description: Indica que la simulación ha finalizado.
	*param: ---
	*return: void
	*/
	
	public void finSimulacion()
	{
		// Clears the blocking state, then for a fresh generation waits for the pattern file before
		// showing the completion notice, if it was completed. A run loaded from a file needs no
		// wait.
		estado="OTRO";
		bloqueada=false;
		viendoSimulacion=false;
		dEsp.setVisible(false);
		if(origen=="ACTUAL")
		{
			esperarArchivo();
		}
	}
	
	/**esperarArchivo
	*description: Espera en un hilo propio a que el archivo de patrones recién generado esté completo y
	*entonces lo avisa. Quien la llama está en el hilo de eventos, que así sigue pintando la ventana de
	*espera y atendiendo su botón Cancelar.
	*param: ---
	*return: void
	*/
	
	private void esperarArchivo()
	{
		new Thread()
		{
			public void run()
			{
				if(!archivoCompleto)	// Archivo aún no completado
				{
					estado="GENERANDO";
					bloqueada=true;
					dEsp.cambiarMensaje(strings.getString("mespfich"));
					dEsp.setVisible(true);
					estArchivo.leer();	// Espera a que el archivo esté completo.
					dEsp.setVisible(false);
					estado="OTRO";
					bloqueada=false;
				}
				// A file that failed or was cancelled releases the wait too, but is not complete.
				if(archivoCompleto)
				mostrarDialogo("AVISO",strings.getString("mfichya"),null);
			}
		}.start();
	}
	
	/**obtenerParametrosSimulacion
	*description: Lee el archivo que contiene los parametros de la simulacion y crea
	*el objeto ConjuntoParametros con dichos parametros.
	*param: File f
	*return: ConjuntoParametros params
	*/
	
	
	public ConjuntoParametros obtenerParametrosSimulacion(File f)
	{
		// Reads the two header lines of a pattern file. The expected token sequence is "# nodes: N
		// , max time: T" then a line end, then "# vMin: a , vMax: b , pauseMin: c , pauseMax: d ,
		// maxX: X , maxY: Y" then a line end. Each check is nested inside the previous one, so the
		// first mismatch sets mensaje and error and no later token is read. Returns the filled
		// ConjuntoParametros, or null when the content is rejected.
		FileReader fr=null;	// Objeto para leer el fichero.
		int nNodos;			// Número de nodos de la simulación.
		int tSim;			// Tiempo máximo de la simulación.
		double vMin,vMax;	// Velocidades mínimas y máximas de los nodos.
		double tPMin,tPMax;	// Duración mínima y máxima de las pausas de los nodos.
		int dimXR,dimYR;	// Dimensiones del escenario.
		error=false;
		params=new ConjuntoParametros();	// Crear parametros
		
		// Creación y configuración del tokenizador, así como localización tokens del primer nivel
		
		try
		{
			fr=new FileReader(f);	// Abrir fichero
			BufferedReader bR=new BufferedReader(fr);
			StreamTokenizer st=new StreamTokenizer(bR);	// Tokenizador para leer el fichero.
			// Line ends are kept as TT_EOL tokens so that each header line must end where
			// expected. A token on the wrong line is reported as a format error instead of being
			// read as the next field.
			st.eolIsSignificant(true);					// Indicar que el final de línea es significativo.
			// '#', ',' and ':' become word characters, so "#", "," and labels such as "nodes:" or
			// "maxX:" each arrive as a single TT_WORD token and can be compared whole with
			// equals().
			st.wordChars('#','#');						// Si aparecen estos caracteres se tratan como parte de las palabras.
			st.wordChars(',',',');
			st.wordChars(':',':');
			st.nextToken();		// Primera línea: número de nodos y tiempo máximo.
			if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("#")))
			{
				st.nextToken();
				if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("nodes:")))
				{
					st.nextToken();	// nNodos.
					if(st.ttype!=StreamTokenizer.TT_NUMBER)
					{
						mensaje=strings.getString("mnnodos");
						error=true;
					}
					else
					{
						// The int cast drops any fraction, so comparing it back with nval rejects
						// non-integers: 12.0 gives 12 and passes, while 12.5 gives 12, which
						// differs from 12.5, and is rejected with the node-count message.
						nNodos=(int) st.nval;	// Conversión de número double decimal a tipo entero.
						if(nNodos!=st.nval)
						{
							mensaje=strings.getString("mnnodos");
							error=true;
						}
						else
						{
							params.introNNodos(nNodos);
							st.nextToken();	// ","
							if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals(",")))
							{
								st.nextToken();	// Tiempo máximo de simulación.
								if(st.ttype!=StreamTokenizer.TT_WORD)
								{
									mensaje=strings.getString("merrpat1");
									error=true;
								}
								else
								{
									// The label "max time:" contains a space, so it arrives as the
									// two words "max" and "time:". They are joined with one space
									// before comparing.
									String s=st.sval;
									st.nextToken();
									if(st.ttype!=StreamTokenizer.TT_WORD)
									{
										mensaje=strings.getString("merrpat1");
										error=true;
									}
									else
									{
										s=s+" "+st.sval;
										if(!s.equals("max time:"))
										{
											mensaje=strings.getString("merrpat1");
											error=true;
										}
										else
										{
											st.nextToken();	// tSim.
											if(st.ttype!=StreamTokenizer.TT_NUMBER)
											{
												mensaje=strings.getString("mtsime");
												error=true;
											}
											else
											{
												tSim=(int) st.nval;	// Conversión de número double decimal a tipo entero.
												if(tSim!=st.nval)
												{
													mensaje=strings.getString("mtsime");
													error=true;
												}
												else
												{
													params.introTSim(tSim);
													st.nextToken();	// [EOL]
													// A file that ends right after the first line is
													// told apart from one with extra tokens on that
													// line. The first case gives the generic format
													// message, the second the line-one message.
													if(st.ttype==StreamTokenizer.TT_EOF)
													{
														mensaje=strings.getString("merrformat");
														error=true;
													}
													else if(st.ttype!=StreamTokenizer.TT_EOL)
													{
														mensaje=strings.getString("merrpat1");
														error=true;
													}
													else	// EOL
													{
														st.nextToken();	// Segunda línea: velocidades, pausas y dimensiones.
														if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("#")))
														{
															st.nextToken();
															if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("vMin:")))
															{
																st.nextToken();	// vMin.
																if(st.ttype!=StreamTokenizer.TT_NUMBER)
																{
																	mensaje=strings.getString("mvelb");
																	error=true;
																}
																else
																{
																	vMin=st.nval;
																	params.introVMin(vMin);
																	st.nextToken();	// ","
																	if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals(",")))
																	{
																		st.nextToken();
																		if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("vMax:")))
																		{
																			st.nextToken();	// vMax.
																			if(st.ttype!=StreamTokenizer.TT_NUMBER)
																			{
																				mensaje=strings.getString("mvela");
																				error=true;
																			}
																			else
																			{
																				vMax=st.nval;
																				params.introVMax(vMax);
																				st.nextToken();	// ","
																				if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals(",")))
																				{
																					st.nextToken();
																					if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("pauseMin:")))
																					{
																						st.nextToken();	// tPMin.
																						if(st.ttype!=StreamTokenizer.TT_NUMBER)
																						{
																							mensaje=strings.getString("mtpausab");
																							error=true;
																						}
																						else
																						{
																							tPMin=st.nval;
																							params.introTPMin(tPMin);
																							st.nextToken();	// ","
																							if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals(",")))
																							{
																								st.nextToken();
																								if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("pauseMax:")))
																								{
																									st.nextToken();	// tPMax.
																									if(st.ttype!=StreamTokenizer.TT_NUMBER)
																									{
																										mensaje=strings.getString("mtpausaa");
																										error=true;
																									}
																									else
																									{
																										tPMax=st.nval;
																										params.introTPMax(tPMax);
																										// The source file is stored in params once all four
																										// speed and pause values are read. It is stored even
																										// if the dimension fields after it fail, but params
																										// is set to null in that case anyway.
																										params.introArchivo(f);
																										st.nextToken();	// ","
																										if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals(",")))
																										{
																											st.nextToken();
																											if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("maxX:")))
																											{
																												st.nextToken();	// dimXR.
																												if(st.ttype!=StreamTokenizer.TT_NUMBER)
																												{
																													mensaje=strings.getString("merrdimX");
																													error=true;
																												}
																												else
																												{
																													dimXR=(int) st.nval;	// Conversión de número double decimal a tipo entero.
																													if(dimXR!=st.nval)
																													{
																														mensaje=strings.getString("merrdimX");
																														error=true;
																													}
																													else
																													{
																														st.nextToken();	// ","
																														if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals(",")))
																														{
																															st.nextToken();
																															if((st.ttype==StreamTokenizer.TT_WORD)&&(st.sval.equals("maxY:")))
																															{
																																st.nextToken();	// dimYR.
																																if(st.ttype!=StreamTokenizer.TT_NUMBER)
																																{
																																	mensaje=strings.getString("merrdimY");
																																	error=true;
																																}
																																else
																																{
																																	// Both dimensions must be whole numbers of at least
																																	// 10, the same lower bound accepted by
																																	// accionBotonAceptarDimensiones(). A file with maxX:
																																	// 9 is rejected with the minimum-dimension message.
																																	dimYR=(int) st.nval;	// Conversión de número double decimal a tipo entero.
																																	if(dimYR!=st.nval)
																																	{
																																		mensaje=strings.getString("merrdimY");
																																		error=true;
																																	}
																																	else if((dimXR<10)||(dimYR<10))	// No pueden ser menores de 10 ni contener decimales.
																																	{
																																		mensaje=strings.getString("mdimmin");
																																		error=true;
																																	}
																																	else
																																	{
																																		st.nextToken();	// EOL
																																		if(st.ttype==StreamTokenizer.TT_EOF)
																																		{
																																			mensaje=strings.getString("merrformat");
																																			error=true;
																																		}
																																		else if(st.ttype!=StreamTokenizer.TT_EOL)
																																		{
																																			mensaje=strings.getString("merrpat2");
																																			error=true;
																																		}
																																		else // Todo correcto, pero hay que comprobar si se dan errores como que el tiempo de pausa mínimo sea mayor que el máximo, la velocidad mínima mayor que la máxima...
																																		{
																																			// The syntax is correct at this point, but the
																																			// values must also be consistent with each other,
																																			// for example minimum not above maximum. Only the
																																			// text "ok" from comprobarValidez() counts as valid;
																																			// any other text becomes the error message shown to
																																			// the user.
																																			String validez=params.comprobarValidez();
																																			if(validez.equals("ok"))	// Si los parametros leídos son coherentes
																																			{
																																				// Si todo sale bien se modifican las dimensiones del escenario
																																				
																																				voronoi.introDimXR(dimXR);	// Introducir dimensión real en X.
																																				voronoi.introDimYR(dimYR);	// Introducir dimensión real en Y.
																																				// The dimensions are handed to voronoi before
																																				// mostrarTamEscenario() marks them as accepted and
																																				// before calcularDimensiones() reads them back
																																				// through voronoi. Keep this order, or the pixel
																																				// size is computed from the old dimensions.
																																				mostrarTamEscenario(dimXR,dimYR);	// Mostrar las dimensiones leídas en la interfaz.
																																				escenario.calcularDimensiones();	// Realizar los cálculos necesarios para determinar las dimensiones en píxeles.
																																			}
																																			else
																																			{
																																				mensaje=validez;
																																				error=true;
																																			}
																																		}
																																	}
																																}
																															}
																															else
																															{
																																mensaje=strings.getString("merrpat2");
																																error=true;
																															}
																														}
																														else
																														{
																															mensaje=strings.getString("merrpat2");
																															error=true;
																														}
																													}
																												}
																											}
																											else
																											{
																												mensaje=strings.getString("merrpat2");
																												error=true;
																											}
																										}
																										else
																										{
																											mensaje=strings.getString("merrpat2");
																											error=true;
																										}
																									}
																								}
																								else
																								{
																									mensaje=strings.getString("merrpat2");
																									error=true;
																								}
																							}
																							else
																							{
																								mensaje=strings.getString("merrpat2");
																								error=true;
																							}
																						}
																					}
																					else
																					{
																						mensaje=strings.getString("merrpat2");
																						error=true;
																					}
																				}
																				else
																				{
																					mensaje=strings.getString("merrpat2");
																					error=true;
																				}
																			}
																		}
																		else
																		{
																			mensaje=strings.getString("merrpat2");
																			error=true;
																		}
																	}
																	else
																	{
																		mensaje=strings.getString("merrpat2");
																		error=true;
																	}
																}
															}
															else
															{
																mensaje=strings.getString("merrpat2");
																error=true;
															}
														}
														else
														{
															mensaje=strings.getString("merrpat2");
															error=true;
														}
													}
												}
											}
										}
									}
								}
							}
							else
							{
								mensaje=strings.getString("merrpat1");
								error=true;
							}
						}
					}
				}
				else
				{
					mensaje=strings.getString("merrpat1");
					error=true;
				}
			}
			else
			{
				mensaje=strings.getString("merrpat1");
				error=true;
			}
			
			// Al final del bloque try puede o bien haberse producido un error o ser todo correcto
			
			if(error)
			{
				// On any rejection the user sees the specific message followed by the "mmodif"
				// suffix. Both the interface and voronoi are reset, so no half-loaded dimensions
				// remain, and null is returned so the caller skips the simulation.
				String modif=strings.getString("mmodif");
				mostrarDialogo("ERROR",mensaje+modif,null);
				reiniciar();
				voronoi.reiniciar();
				params=null;
			}
			// Repaints in both outcomes: the new scenario when the file was accepted, or the
			// cleared one after a reset.
			escenario.repaint();
		}
		catch(IOException ioex)
		{
			mostrarDialogo("ERROR", strings.getString("merrfich"),null);
		}
		// Cerrar el fichero si se ha abierto.
		
		finally
		{
			// Closing the FileReader also releases the BufferedReader that wraps it. A failure
			// while closing is ignored because the result is already decided.
			if(fr!=null) try{fr.close();} catch(IOException e){};
		}
		// After an IOException the error dialog has been shown and params holds whatever was read
		// before the failure. The caller's comprobarValidez() check at the simulation button
		// decides whether it is used.
		return params;
	}
	
	/**finGenerarArchivo
	*description: Indica que la generación del archivo ha completado y pueden usarse los patrones.
	*param: ---
	*return: void
	*/
	
	public void finGenerarArchivo()
	{
		// Called when the pattern file has been fully written. archivoCompleto is set before
		// completar() so that code released from leer() already sees the file as complete.
		dEsp.detenerTemporizador();
		archivoCompleto=true;	// Archivo completo.
		estArchivo.completar();	// Archivo listo para ser leído.
	}
	
	/***********************************************************************************************
	****************************************CLASES INTERNAS***************************************
	***********************************************************************************************/

	
	// Clase interna OyenteMenu
	
	class OyenteMenu implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource()==acerca)	// Cuadro de diálogo "Acerca de"
			mostrarDialogo("ACERCA DE",strings.getString("macerca"),null);
		}
	}
	
	// Clase interna OyenteIntroObstaculo
	
	class OyenteIntroObstaculo implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			if(e.getStateChange()==ItemEvent.SELECTED)	// En caso de haberse seleccionado un elemento
			{
				modo=(String) modoIntroObst.getSelectedItem();
				if((modo.equals(strings.getString("tec"))))
				{
					// setSelectedItem() on the combo fires this listener again for the item it
					// restores. mantenerModo is raised before that call so the echoed event only
					// clears the flag and triggers no second check or dialog.
					if(!mantenerModo)	// Proceso automático sin revisión del cambio.
					{
						// Switching to keyboard mode is refused while the obstacle being built
						// with the mouse already has vertices. The combo goes back to mouse mode
						// and the vertices are kept.
						if(voronoi.obtenerObstActual().nVertices()>0)
						{
							mantenerModo=true;
							modoIntroObst.setSelectedItem(strings.getString("rat"));
							mostrarDialogo("ERROR",strings.getString("mintobstact"),null);
						}
						else
						{
							tfCoord.setEditable(true);
							coordP="( , )( , )( , )";
							tfCoord.setText(coordP);
						}
					}
					else
					mantenerModo=false;	// Volver a proceso automático tras haber detectado el primer cambio erróneo.
				}
				else	// Se ha seleccionado "Ratón".
				{
					if(!mantenerModo)	// Proceso automático sin revisión del cambio.
					{
						coordP=tfCoord.getText();
						// Switching back to mouse mode is refused if the keyboard field differs
						// from the empty template, because those coordinates were typed but never
						// accepted.
						if(!coordP.equals("( , )( , )( , )"))	// El usuario ha introducido datos en el campo de texto sin aceptarlos.
						{
							mantenerModo=true;
							modoIntroObst.setSelectedItem(strings.getString("tec"));
							mostrarDialogo("ERROR",strings.getString("mintobstact"),null);
						}
						else
						{
							tfCoord.setEditable(false);
							coordP="";
							tfCoord.setText(coordP);
						}
					}
					else
					mantenerModo=false;	// Volver a proceso automático tras haber detectado el primer cambio erróneo.
				}
			}
		}
	}
	
	// Clase interna OyenteLista
	
	class OyenteLista implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			// Also runs when the selection is cleared, with indice set to -1 and obstMarcado set
			// to true. Callers that clear the selection must therefore reset obstMarcado
			// afterwards.
			indice=coordObsL.getSelectedIndex();	// Detectar qué obstáculo ha sido marcado.
			obstMarcado=true;						// Activar variable booleana.
			repaint();
		}
	}
	
	// Clase interna OyenteBoton
	
	class OyenteBoton implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// Any button press hides the cursor coordinates, which otherwise stay at the last
			// mouse position.
			escenario.posFlecha="";	// El botón ha sido pulsado, por lo que no interesa mostrar la posición actual del ratón.
			escribirCoordActual("  ");
			repaint();
			// Priority of the buttons: Exit is always handled. During a simulation only "Finalizar
			// simulación" is handled. While the window is blocked by a background task, any button
			// just shows the wait dialog again. All other buttons except loading, simulating and
			// accepting dimensions need accepted dimensions.
			if(e.getSource()==bSalir)	// Si se pulsa el botón Salir se pide confirmación para finalizar la ejecución.
			{
				accionBotonSalir();
			}
			else if(viendoSimulacion)	// Sólo se atiende al botón Finalizar simulación.
			{
				if ((e.getSource()==bFinSim))	// Botón "Finalizar simulación" pulsado.
				{
					accionBotonFinSimulacion();
				}
			}
			else if(!bloqueada)
			{
				if(e.getSource()==bDim)	// Si se pulsa "Aceptar" para introducir las dimensiones del escenario.
				{
					accionBotonAceptarDimensiones();
				}
				else if(e.getSource()==bCargaEsc)	// Botón Cargar Escenario pulsado.
				{
					accionBotonCargarEscenario();
				}
				else if(e.getSource()==bSimular)	// Botón Simular Patron.
				{
					accionBotonSimularPatrones();
				}
				else if(dimOk)	// Las dimensiones del escenario se han aceptado.
				{
					if(e.getSource()==bOkObs)	// Si se pulsa "Finalizar" para introducir un obstáculo en el escenario
					{
						accionBotonAceptarObstaculo();
					}
					else if(e.getSource()==bElimObs)	// Se pulsa "Eliminar" para suprimir un obstáculo seleccionado.
					{
						accionBotonEliminarObstaculo();
					}
					else if((e.getSource()==bGenPatron)||(e.getSource()==bGuardEsc))	// Se pulsa "Generar Patron" o "Guardar"
					{
						coordP=tfCoord.getText();
						// Generating and saving need at least one finished obstacle and no
						// obstacle in progress. An obstacle is in progress when the mouse has
						// added vertices, or when in keyboard mode the field no longer holds the
						// empty template "( , )( , )( , )".
						if(voronoi.nObstaculos()==0)	// Si se pulsa Generar Patron o Guardar con un escenario vacío.
						{
							mostrarDialogo("ERROR",strings.getString("mmin1obst"),null);
						}
						else if((voronoi.obtenerObstActual().nVertices()>0)||((modo.equals(strings.getString("tec")))&&(!coordP.equals("( , )( , )( , )"))))
						{
							mostrarDialogo("ERROR",strings.getString("mintobstact"),null);
						}
						else
						{
							if(e.getSource()==bGenPatron)
							accionBotonGenerarPatrones();
							else	// Si se pulsa Guardar.
							accionBotonGuardarEscenario();
						}
					}
					else if(e.getSource()==bReiniciar)	// Pulsa Reiniciar
					{
						accionBotonReiniciar();
					}
				}
				else	// Las dimensiones no han sido aceptadas y se ha pulsado otro botón.
				{
					// The result is not used. The dialog only tells the user to enter the
					// dimensions first.
					opc=mostrarDialogo("AVISO",strings.getString("mintdims"),null);
				}
			}
			else if(bloqueada && !viendoSimulacion)
				dEsp.setVisible(true);	// Mostrar ventana bloqueante para el usuario.
			// clearSelection() triggers OyenteLista, which sets obstMarcado to true. The reset on
			// the next line must come after it, or a later "Eliminar" would use index -1.
			coordObsL.clearSelection();	// Deseleccionar cualquier obstáculo seleccionado.
			obstMarcado=false;
		}
	}
	
	// Clase OyenteTeclado
	
	class OyenteTeclado extends KeyAdapter
	{
		public void keyPressed(KeyEvent evt)
		{
			int keyCode=evt.getKeyCode();
			escenario.posFlecha="";	// Se pulsa una tecla con alguno de los botones, por lo que no interesa mostrar la posición actual del ratón.
			escribirCoordActual("  ");
			repaint();
			// Enter on a focused button runs the same action as a click on it. The button is found
			// through focus ownership, so the checks follow the same priority as OyenteBoton.
			if(keyCode==KeyEvent.VK_ENTER)	// La tecla pulsada en la ventana es Enter, con lo que interesará comprobar cúal ha sido el botón seleccionado.
			{
				if(bSalir.isFocusOwner())	// Si se pulsa el botón Salir se pide confirmación para finalizar la ejecución.
				{
					accionBotonSalir();
				}
				else if(viendoSimulacion)	// Sólo se atiende al botón Finalizar simulación.
				{
					if ((bFinSim.isFocusOwner()))	// Botón "Finalizar simulación" pulsado.
					{
						accionBotonFinSimulacion();
					}
				}
				else if(!bloqueada)
				{
					if(bDim.isFocusOwner())	// Si se pulsa "Aceptar" para introducir las dimensiones del escenario.
					{
						accionBotonAceptarDimensiones();
					}
					else if(bCargaEsc.isFocusOwner())	// Botón Cargar Escenario pulsado.
					{
						accionBotonCargarEscenario();
					}
					else if(bSimular.isFocusOwner())	// Botón Simular Patron.
					{
						accionBotonSimularPatrones();
					}
					else if(dimOk)	// Las dimensiones del escenario se han aceptado.
					{
						if(bOkObs.isFocusOwner())	// Si se pulsa "Finalizar" para introducir un obstáculo en el escenario
						{
							accionBotonAceptarObstaculo();
						}
						else if(bElimObs.isFocusOwner())	// Se pulsa "Eliminar" para suprimir un obstáculo seleccionado
						{
							accionBotonEliminarObstaculo();
						}
						else if((bGenPatron.isFocusOwner())||(bGuardEsc.isFocusOwner()))	// Se pulsa "Generar Patron" o "Guardar"
						{
							// Same checks as in OyenteBoton. A change to one of these two blocks
							// should be made in the other as well.
							coordP=tfCoord.getText();
							if(voronoi.nObstaculos()==0)	// Si se pulsa Generar Patron o Guardar con un escenario vacío.
							{
								mostrarDialogo("ERROR",strings.getString("mmin1obst"),null);
							}
							else if((voronoi.obtenerObstActual().nVertices()>0)||((modo.equals(strings.getString("tec")))&&(!coordP.equals("( , )( , )( , )"))))
							{
								mostrarDialogo("ERROR",strings.getString("mintobstact"),null);
							}
							else
							{
								if(bGenPatron.isFocusOwner())
								accionBotonGenerarPatrones();
								else	// Si se pulsa Guardar.
								accionBotonGuardarEscenario();
							}
						}
						else if(bReiniciar.isFocusOwner())	// Pulsa Reiniciar
						{
							accionBotonReiniciar();
						}
					}
					else	// Las dimensiones no han sido aceptadas y se ha pulsado Enter con otro botón seleccionado.
					{
						opc=mostrarDialogo("AVISO",strings.getString("mintdims"),null);
					}
				}
				else if(bloqueada && !viendoSimulacion)
					dEsp.setVisible(true);	// Mostrar ventana bloqueante para el usuario.
				coordObsL.clearSelection();	// Deseleccionar cualquier obstáculo seleccionado.
				obstMarcado=false;
			}	// Fin if(keyCode==KeyEvent.VK_ENTER)
		}	// Fin de keyPressed()
	}	// Fin clase OyenteTeclado
	
	private void accionBotonSalir()
	{
		opc=mostrarDialogo("CONFIRMACION",strings.getString("mfin"),opcionesYN);
		// 0 is the first option, "si". The default option is "no", so closing the dialog does not
		// exit. If a background task is running, the wait dialog is shown again because the
		// confirmation may have covered it.
		if(opc==0)
		{
			System.exit(0);
		}
		else
		if(bloqueada && !viendoSimulacion)	// Si había una ventana de progreso por encima
			dEsp.setVisible(true);	// Mostrar ventana bloqueante para el usuario.
	}
	
	private void accionBotonFinSimulacion()
	{
		// Only reachable while viendoSimulacion is true, which means simulador has been created
		// and started.
		simulador.finalizarSimulacion();
	}
	
	private void accionBotonAceptarDimensiones()
	{
		if(!dimOk)
		{
			try
			{
				xDimP=(tfX.getText());	// Leer dimensiones como String desde los campos de texto
				yDimP=(tfY.getText());

				// parseInt rejects decimals, empty fields and blanks with NumberFormatException,
				// which the catch turns into the invalid-dimension message. This is why only whole
				// metres are accepted.
				xDim=Integer.parseInt(xDimP);	// Obtener un int a partir de un String.
				yDim=Integer.parseInt(yDimP);
				// 10 is the smallest side accepted for the scenario, both here and in pattern
				// files.
				if((xDim<10)||(yDim<10))	// No pueden ser menores de 10 ni contener decimales.
				{
					tfX.setText("");
					tfY.setText("");
					mostrarDialogo("ERROR",strings.getString("mdimmin"),null);
				}
				
				else
				{
					dimOk=true;
					tfX.setText(Integer.toString(xDim));
					tfX.setEditable(false);
					tfX.setBackground(Color.WHITE);
					tfY.setText(Integer.toString(yDim));
					tfY.setEditable(false);
					tfY.setBackground(Color.WHITE);
					voronoi.introDimXR(xDim);	// Introducir dimensión real en X.
					voronoi.introDimYR(yDim);	// Introducir dimensión real en Y.
					escenario.calcularDimensiones();	// Realizar los cálculos necesarios para determinar las dimensiones en píxeles.
					// The triangulation is started only after both real dimensions are set and the
					// pixel area is computed.
					voronoi.inicTriangulacion();	// Inicializar la triangulación.
					repaint();
				}
			}
			catch(NumberFormatException exc)
			{
				mostrarDialogo("ERROR",strings.getString("merrdim"),null);
				tfX.setText("");
				tfY.setText("");
			}
		}	// Fin if(!dimOk)
		else	// Las dimensiones ya han sido aceptadas.
		mostrarDialogo("ERROR",strings.getString("mdimya"),null);	
	}
	
	private void accionBotonCargarEscenario()
	{
		if(dimOk)
		{
			// Loading replaces the scenario, so an existing one is only discarded after the user
			// confirms.
			opc=mostrarDialogo("CONFIRMACION",strings.getString("mrecarga"),opcionesCE);	// Si se ha introducido algo, confirmar que el usuario desea remodelar el escenario.
			if(opc==0)	// Reiniciar
			{
				reiniciar();
				voronoi.reiniciar();
			}
		}
		// When the dimensions were never accepted, the short-circuit skips opc, so a value left
		// over from an earlier dialog has no effect. Otherwise opc is 0 only if the user chose to
		// restart.
		if((!dimOk)||(opc==0))
		{
			JFileChooser fc=new JFileChooser(pathEscenario);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			opc=fc.showOpenDialog(this);
			if(opc==JFileChooser.APPROVE_OPTION)
			{
				File archivoEscenario=fc.getSelectedFile();
				pathEscenario=fc.getCurrentDirectory();	// Leer directorio actual.
				cargEscenario=new CargadorEscenario(this,archivoEscenario);
				// The scenario file is read on a separate CargadorEscenario thread, so this
				// handler returns before the obstacles are loaded.
				cargEscenario.start();
			}
		}
	}
	
	private void accionBotonSimularPatrones()
	{
		continuar=true;
		coordP=tfCoord.getText();
		if(dimensionesCorrectas())	// Se ha introducido algo, preguntar.
		{
			// Simulating from a file replaces the current scenario with the file's dimensions, so
			// the user confirms first, and cancelling stops the whole action.
			opc=mostrarDialogo("AVISO",strings.getString("mperdesc"),opcionesSim);
			if(opc==0)	// Continuar (se pierde el escenario).
			{
				reiniciar();
				voronoi.reiniciar();
			}
			else
			continuar=false;
		}
		if(continuar)
		{
			JFileChooser fc=new JFileChooser(pathPatron);
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			opc=fc.showOpenDialog(this);
			if(opc==JFileChooser.APPROVE_OPTION)
			{
				archivoPatrones=fc.getSelectedFile();
				pathPatron=fc.getCurrentDirectory();	// Leer directorio actual.
				origen="FICHERO";
				
				params=obtenerParametrosSimulacion(archivoPatrones);
				// params can be null after a rejected file, and the null test must come first. The
				// scale dialog opens only for valid parameters.
				if((params!=null)&&(params.comprobarValidez()=="ok"))
				{
					mostrarDatosSimulacion(params.aString());	// Obteniendo los parametros
					estado="INTROESCALADO";									// del archivo.
					dEsc.setVisible(true);
				}
			}
		}
	}
	
	private void accionBotonAceptarObstaculo()
	{
		boolean introducido;
		if(modoIntroObst.getSelectedItem()==strings.getString("tec"))	// Tecleado
		{
			coordP=tfCoord.getText();
			introducido=voronoi.introObstaculoTeclado(coordP,0);
		}
		else	// Ratón
		{
			introducido=voronoi.introObstaculoRaton(coordP);
		}
		// Comprobaciones y resultado tras el intento
		
		if((introducido)||((!introducido)&&(voronoi.obtenerObstActual().nVertices()==0)))	// El obstáculo ha sido introducido correctamente o el obstáculo actual no tiene vertices.
		{
			// On success, or when nothing was started, the field returns to the empty template for
			// the current mode: the three-vertex pattern for keyboard, an empty string for mouse.
			coordP=(modoIntroObst.getSelectedItem()==strings.getString("tec"))?"( , )( , )( , )":"";// Inicialización del String que almacena la cadena con las coordenadas del vertice del obstáculo.
			tfCoord.setText(coordP);
		}
		else if((!introducido)&&(voronoi.obtenerObstActual().nVertices()>0))	// Se ha producido un error mientras se intentaba formar un obstáculo.
		{
			// A failed keyboard entry discards the partly built obstacle (index -1 means the
			// current one), so the user can retype it. A failed mouse entry keeps its vertices.
			if(modoIntroObst.getSelectedItem()==strings.getString("tec"))	// Tecleado
				voronoi.eliminarObstaculo(-1);	// -1 para eliminar el actual.
		}
	}
	
	private void accionBotonEliminarObstaculo()
	{
		if(!obstMarcado)	// Se intenta pulsar "Eliminar" sin haberse seleccionado previamente un obstáculo.
		{
			mostrarDialogo("ERROR",strings.getString("mselobst"),null);
		}
		else
		{
			// The obstacle in voronoi and its line in modLista are removed at the same index. Both
			// lists must stay in the same order for the selection to map to the right obstacle.
			voronoi.eliminarObstaculo(indice);
			modLista.remove(indice);
			obstMarcado=false;
			repaint();
		}
	}
	
	private void accionBotonGenerarPatrones()
	{
		// estado is set before the modal dialog opens, so if the main window regains focus while
		// estado is INTROPARAMS, the parameter dialog is shown again.
		estado="INTROPARAMS";
		dPS.setVisible(true);
	}
	
	private void accionBotonGuardarEscenario()
	{
		JFileChooser fc=new JFileChooser(pathEscenario);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		opc=fc.showSaveDialog(this);
		if(opc==JFileChooser.APPROVE_OPTION)
		{
			File archivoEscenario=fc.getSelectedFile();
			pathEscenario=fc.getCurrentDirectory();	// Leer directorio actual.
			archEscenario=new ArchivadorEscenario(this,archivoEscenario);
			// Writing happens on an ArchivadorEscenario thread, so this handler returns before the
			// file is complete.
			archEscenario.start();
		}
	}
	
	private void accionBotonReiniciar()
	{
		opc=mostrarDialogo("CONFIRMACION",strings.getString("mreinic"),opcionesYN);
		if(opc==0)	// Confirmación obtenida.
		{
			reiniciar();
			voronoi.reiniciar();
		}
	}
	
	// Clase interna OyenteWindow
	
	class OyenteWindow extends WindowAdapter
	{
		public void windowGainedFocus(WindowEvent we)	// Si la ventana de la app recibe el foco (Ej. tras minimización)
		{
			// Regaining focus, for example after minimising, brings back whichever modal dialog
			// the current estado belongs to, so that a pending parameter or scale entry is not
			// left hidden.
			if(estado=="INTROPARAMS")	// Si estaba introduciendo anteriormente parametros para generar un patrón.
			dPS.setVisible(true);
			else if(estado=="INTROESCALADO")
			dEsc.setVisible(true);		// Volver a mostrar el diálogo de escalado.
		}
		public void windowDeiconified(WindowEvent we)	// Si la ventana de la aplicación se restaura tras minimización.
		{
			// The wait dialog is not modal and is not hidden together with the main window, so it
			// is shown and hidden here to follow the window, but only while a generation or
			// loading task is running.
			if((estado=="GENERANDO")||(estado=="CARGANDOPATRONES"))	// Si está generando o cargando patrones.
			dEsp.setVisible(true);
		}
		public void windowIconified(WindowEvent we)	// Si la ventana de la aplicación es minimizada.
		{
			if((estado=="GENERANDO")||(estado=="CARGANDOPATRONES"))	// Si está generando o cargando patrones.
			dEsp.setVisible(false);
		}
	}
	
	
	// Clases internas
	
	/*************************************************************************************************************
	*																			Clase INTERNA ESCENARIO (dibuja el escenario sobre el que se puede trabajar).
	*************************************************************************************************************/

	protected class Escenario extends JPanel
	{
		// Variables
		
		private int xPosPi,yPosPi,xPosPf,yPosPf;	// Coordenadas de inicio y final seleccionadas con el ratón en píxeles (i=initial, f=final).
		private int longitud,xFlecha,yFlecha;		// Coordenadas y longitud de la flecha en píxeles.
		private int dimXP,dimYP;					// Dimensiones del escenario en píxeles.
		private int dX,dY;							// Posiciones x,y en píxeles del inicio del escenario.
		private String posFlecha,coordVertices;						// Posición que indica la flecha y coordenadas de los vertices.
		private FontMetrics dimFuente;				// Métricas de la fuente.
		private Vertice[] vRest;						// Vertices adicionales para formar un obstáculo.
		/**
		 * Set while a rectangle is dragged out on an empty obstacle. Cleared on release or when
		 * the drag leaves the area.
		 */
		private boolean mD;							// mD=Botón presionado y arrastrado el ratón.
		private Vertice viP,viR;					// Punto inicial.
		private Vertice vfP=new Vertice();				// Punto final (lo instancio para evitar errores tipo NullPointerException).
		private Vertice vfR;
		private Dimension dimInic,dimActual;		// Dimensiones iniciales y actuales.
		private boolean invade;						// invade=Se ha pulsado sobre un punto que está dentro de otro obstáculo.
		private Graphics2D g2D;						// Contexto gráfico.
		private static final long serialVersionUID = 0L;	// Número de secuencia para objetos serializables.
		
		// Oyentes de ratón
		
		private OyenteRaton oRaton;			// Para detectar y manejar los clics de ratón en el escenario.
		private OyenteMovsRaton oMovRaton;	// Para detectar y manejar los movimientos de ratón en el escenario.
		
		// Constructor
		
		public Escenario()
		{
			posFlecha=new String();
			coordVertices=new String();
			mD=false;
			invade=false;
			
			// Inicializar objetos Oyente de ratón
			
			oRaton=new OyenteRaton();
			oMovRaton=new OyenteMovsRaton();
			addMouseListener(oRaton);
			addMouseMotionListener(oMovRaton);
			addMouseListener(oMovRaton);	// Para mouseExited.
			repaint();
		}
		
		/**paintComponent
		*description: Sobreescribe el método paintComponent() para personalizar el aspecto de un componente del paquete Swing. Este
		*método muestra el escenario sobre el que se podrá trabajar.
		*param: Graphics g -> Contexto gráfico.
		*return: void
		*/
		
		public void paintComponent(Graphics g)
		{
			// The superclass paint runs first so that the default panel background is in place
			// before the custom fill.
			clear(g);
			// The graphics context is kept in a field because voronoi and simulador draw through
			// trazarArista(), pintarNodo() and similar methods, and they do so while
			// dibujaEscenario() runs. Those helpers are only valid during a paint.
			g2D=(Graphics2D) g;
			// Se establece el color de fondo
			
			g2D.setPaint(fondo);						// Utilización de color de fondo predeterminado (fondo).
			if (inicPaint)								// Si es la primera ejecución del paint.
			{
				// The first paint records the panel size that calcularDimensiones() later uses to
				// centre the scenario. Later paints only fill the current size.
				dimInic=getSize();
				g2D.fillRect(0,0,dimInic.width,dimInic.height);	// Rellenar todo el contenedor de color de fondo.
				inicPaint=false;
			}
			else
			{
				dimActual=getSize();
				g2D.fillRect(0,0,dimActual.width,dimActual.height);	// Rellenar todo el contenedor de color de fondo.
			}
			// Font metrics are taken from the last paint. mouseMoved() and mouseDragged() use them
			// to measure the coordinate text, so a paint must run before the mouse is tracked.
			// That happens here because tracking needs accepted dimensions, and accepting them
			// repaints.
			dimFuente=g2D.getFontMetrics();
			// Before the dimensions are accepted only the grey background is drawn.
			if(dimensionesCorrectas())	// Las dimensiones del escenario han sido introducidas.
			{
				dibujaEscenario();
			}
		}
		
	
		/**clear
		*description: Borra el contenido del componente llamando a paintComponent() de la superclase.
		*param: Graphics g -> Contexto gráfico.
		*return: void
		*/
	
		protected void clear(Graphics g)
		{
			super.paintComponent(g);
		}

		/**calcularDimensiones
		*description: Establece las dimensiones del escenario en píxeles y calcula la posición x e y
		*del vértice superior izquierdo, pues se centrará el escenario dentro de la parte izquierda
		*de la ventana.
		*param: ---
		*return: void
		*/
		
		public void calcularDimensiones()
		{
			// Real metres become pixels so that the longer side is LADOMAXP pixels and the
			// scenario is centred in the panel size recorded at the first paint. Example: dimXR
			// 200, dimYR 100 and obtenerDimMaxR() 200 give dimXP = ceil(200*600/200) = 600 and
			// dimYP = 300. In a 700x500 panel this gives dX = 50 and dY = 100.
			dimXP=(int)Math.ceil(voronoi.obtenerDimXR()*(float)LADOMAXP/voronoi.obtenerDimMaxR());	// Cálculos inversos para pasar de metros a píxeles.
			dimYP=(int)Math.ceil(voronoi.obtenerDimYR()*(float)LADOMAXP/voronoi.obtenerDimMaxR());	// Cálculos inversos para pasar de metros a píxeles.
			// Uses dimInic, the size recorded at the first paint and not the current size. The
			// panel must therefore have been painted once before this is called.
			dX=Math.round((float)(dimInic.width-dimXP)/2);		// Centra el escenario.
			dY=Math.round((float)(dimInic.height-dimYP)/2);
		}
		
		/**dibujaEscenario
		*description: Pinta el área del escenario, los obstáculos, el diagrama de Voronoi, la simulación en curso
		*y el texto con la posición actual del ratón.
		*param: ---
		*return: void
		*/
		
		public void dibujaEscenario()
		{
			// -Borrar el área de dibujo (pintarla de blanco)
			
			g2D.setPaint(Color.WHITE);
			g2D.fillRect(dX,dY,dimXP,dimYP);
			
			g2D.setPaint(Color.RED);
			// Pintar obstáculos
			
			voronoi.pintarObstaculos(mD,viP,vfP);
			
			// Pintar vertices y aristas de Voronoi
			
            if (voronoi.permitidoPintarVoronoi())
     		{
            	g2D.setPaint(Color.BLACK);
     			voronoi.pintarVoronoi();
     		}
            // Drawing order decides what is on top: white area, then obstacles in red, then
            // Voronoi edges in black, then nodes in blue, then the cursor coordinates.
            if(viendoSimulacion)	// Se está visualizando la simulación de movimiento de los nodos.
            {
            	g2D.setPaint(Color.BLUE);
            	simulador.pintarSimulacion();
            }
            g2D.setPaint(Color.BLACK);
			g2D.drawString(posFlecha,xFlecha,yFlecha);	// Texto con la posición actual.
		}
		
		/**trazarArista
		*description: Traza un segmento entre los dos puntos indicados.
		*param: int, int, int, int
		*return: void
		*/
		
		public void trazarArista(int x1,int y1,int x2,int y2)
		{
			// Draws with the paint and stroke that are current at the moment of the call, so
			// callers set usarColor() or cambiarGrosor() first.
			g2D.drawLine(x1,y1,x2,y2);
		}
		
		/**pintarNodo
		*description: Dibuja un nodo con el radio que deseemos en las coordenadas
		*descritas como parámetros de entrada del método.
		*param: int coordX int coordY int radio
		*return: void
		*/
		
		public void pintarNodo(int coordX,int coordY,int radio)
		{
			// The point given is the centre. Radius 4 at (100,50) fills the square from (96,46) to
			// (104,54).
			g2D.fillOval(coordX-radio,coordY-radio,radio*2,radio*2);
		}
		
		/**pintarObstaculo
		*description: Dibuja el contorno de un obstáculo y lo rellena con el color actual.
		*param: int[] cX int[] cY int nVerts
		*return: void
		*/
		
		public void pintarObstaculo(int[] cX,int[] cY,int nVerts)
		{
			// Draws the nVerts-1 open edges. fillPolygon closes the shape from the last vertex
			// back to the first. nVerts must not exceed the length of either array.
			for(int i=0;i<nVerts-1;i++)
			g2D.drawLine(cX[i],cY[i],cX[i+1],cY[i+1]);
			g2D.fillPolygon(cX,cY,nVerts);	// Rellenar el obstáculo.
		}
		
		/**esbozarObstaculo
		*description: Esboza un obstáculo dibujando sólo su contorno con el color actual.
		*param: int[] cX int[] cY int nVerts
		*return: void
		*/
		
		public void esbozarObstaculo(int[] cX,int[] cY,int nVerts)
		{
				g2D.drawPolygon(cX,cY,nVerts);
		}
		
		/**cambiarGrosor
		*description: Cambia el grosor del bolígrafo para dibujar líneas dentro de este componente
		*param: float grosor
		*return: void
		*/
		
		public void cambiarGrosor(float grosor)
		{
			g2D.setStroke(new BasicStroke(grosor));
		}
		
		/**usarColor
		*description: Establece el color que utilizará el bolígrafo a continuación.
		*param: Clase Color.
		*return: void
		*/
		
		public void usarColor(Color c)
		{
			g2D.setPaint(c);	// Establecer color
		}
		
		/**obtenerDX
		*description: Devuelve la posición dX del escenario.
		*param: ---
		*return: int dX
		*/
		
		public int obtenerDX()
		{
			return dX;
		}
		
		/**obtenerDY
		*description: Devuelve la posición dY del escenario.
		*param: ---
		*return: int dY
		*/
		
		public int obtenerDY()
		{
			return dY;
		}
		
		

		/*******************************CLASE OyenteRaton*************************************/

		// Oyente para detectar los clics de ratón sobre el escenario
		// Maneja la introducción de nuevos vertices del obstáculo en formación.
		
		class OyenteRaton extends MouseAdapter
		{
			/**mousePressed
			*description: Guarda las coordenadas de la posición inicial. Si la posición inicial está
			*dentro de un obstáculo existente, se selecciona dicho obstáculo.
			*param: MouseEvent me
			*return: void
			*/
			
			public void mousePressed(MouseEvent me)
			{
				if(!bloqueada)
				{
					if(dimensionesCorrectas())	// Las dimensiones del escenario han sido introducidas.
					{
						if(Interfaz.this.obtenerModoIntroObst()==strings.getString("tec"))
						mostrarDialogo("ERROR",strings.getString("mmodrat"),null);
						else
						{
							xPosPi=me.getX();	// Leer coordenada x de posición inicial en píxeles.
							yPosPi=me.getY();	// Leer coordenada y de posición inicial en píxeles.
							// The bounds are half-open. A click at exactly dX+dimXP lies outside,
							// so every accepted pixel maps inside the real area.
							if((xPosPi>=dX)&&(xPosPi<dimXP+dX)&&(yPosPi>=dY)&&(yPosPi<dimYP+dY))	// El punto pulsado está dentro del escenario.
							{
								viP=new Vertice(xPosPi,yPosPi);
								viR=voronoi.posicionReal(viP,1);
								int pos=voronoi.interiorObstaculo(viR);
								// A press inside an existing obstacle only selects it. invade then
								// makes the release and any drag ignore this gesture.
								if(pos!=-1)	// El punto pulsado está dentro de un obstáculo existente, por lo que se selecciona el obstáculo.
								{
									seleccionarObstaculo(pos);
									invade=true;
								}
								else	// El nuevo vertice no invade obstáculos existentes.
								{
									// Only the coordinate label is updated here. The vertex is
									// added on release, once the code knows whether this was a
									// plain click or a drag.
									if(!voronoi.obtenerObstActual().completado())	// El usuario todavía puede añadir nuevos vertices al obstáculo en formación.
										posFlecha=viR.aString();
									else
									mostrarDialogo("AVISO",strings.getString("mmaxverts"),null);
								}
							}
							else	// A gesture started outside the area has no start point.
							viP=null;
						}	// Fin else (modo ratón)
					}
					else
					mostrarDialogo("AVISO",strings.getString("mintdims"),null);
					repaint();
				}
				else if(!viendoSimulacion)
				dEsp.setVisible(true);	// Mostrar ventana bloqueante para el usuario.
			}	// Fin método mousePressed(MouseEvent me)

			/**mouseReleased
			*description: Si no ha habido arrastre, añade el punto como vertice del obstáculo actual. Si lo ha habido,
			*forma un obstáculo rectangular con los puntos inicial y final como esquinas opuestas, siempre que no
			*tenga área nula ni invada otros obstáculos.
			*param: MouseEvent me
			*return: void
			*/
	
			public void mouseReleased(MouseEvent me)
			{
				if(!bloqueada)
				{
					if(!invade)	// El punto inicial no está dentro de ningún obstáculo existente.
					{
						xPosPf=me.getX();				// Leer coordenada x de posición final en píxeles.
						yPosPf=me.getY();				// Leer coordenada y de posición final en píxeles.
						if((viP!=null)&&(xPosPf>=dX)&&(xPosPf<dimXP+dX)&&(yPosPf>=dY)&&(yPosPf<dimYP+dY))
						{
							vfP.introCoords(xPosPf,yPosPf);		// Se instancia el vértice final.
							vfR=voronoi.posicionReal(vfP,1);
							posFlecha=vfR.aString();
							// A release at the press pixel is a plain click and adds one vertex.
							// Any other release inside the area is a drag that draws a rectangle.
							if(vfP.iguales(viP))			// Clic sin arrastre: se añade un vertice al obstáculo actual.
							{
								escribirCoordActual(strings.getString("coord")+" X="+vfR.obtenerX()+" Y="+vfR.obtenerY());
								
								// Si no está repetido se añade, en caso contrario, se envía mensaje de error.
								
								if(!voronoi.comprobarVerticeRepetido(vfR))
								{
									coordVertices=obtenerCoordVertices()+vfR.aString();
									escribirCoordVertices(coordVertices);
									voronoi.insertar(vfR);
								}
								else
								mostrarDialogo("ERROR",strings.getString("mvertsrep"),null);
							}
							else if((voronoi.obtenerObstActual()!=null)&&(voronoi.obtenerObstActual().nVertices()>0))	// El obstáculo actual ya tiene vertices introducidos uno a uno, por lo que no se puede formar un rectángulo arrastrando.
							{
								mostrarDialogo("ERROR",strings.getString("mverts1a1"),null);
							}
							else if(voronoi.obtenerObstActual().areaNula(viR,vfR))	// El rectángulo formado tendría área nula.
							{
								mostrarDialogo("ERROR",strings.getString("mancalt>0"),null);
								escribirCoordActual(strings.getString("inic")+": "+viR.aString()+" "+strings.getString("largo")+": "+voronoi.formatearReal(Math.abs(viR.obtenerX()-vfR.obtenerX()),1)+" "+strings.getString("ancho")+": "+voronoi.formatearReal(Math.abs(viR.obtenerY()-vfR.obtenerY()),1)+"  ");
								coordVertices="";
								escribirCoordVertices(coordVertices);
							}
							else	// Se forma el rectángulo si no invade obstáculos existentes.
							{
								escribirCoordActual(strings.getString("inic")+": "+viR.aString()+" "+strings.getString("largo")+": "+voronoi.formatearReal(Math.abs(viR.obtenerX()-vfR.obtenerX()),1)+" "+strings.getString("ancho")+": "+voronoi.formatearReal(Math.abs(viR.obtenerY()-vfR.obtenerY()),1)+"  ");
								// vRest holds the two remaining corners. Together with viR and vfR
								// they form the axis-aligned rectangle.
								vRest=voronoi.obtenerObstActual().completar(viR,vfR);	// Obtener los dos vertices restantes del rectángulo.
								// The press corner viR was already checked on press. Here the
								// other three corners are checked against existing obstacles.
								if((voronoi.interiorObstaculo(vfR)==-1)&&(voronoi.interiorObstaculo(vRest[0])==-1)&&(voronoi.interiorObstaculo(vRest[1])==-1))	// Si ninguno de los vertices está en el interior de otro obstáculo.
								{
									// vfR is inserted between the two corners from completar(), so
									// the opposite corners viR and vfR never follow each other in
									// the vertex sequence.
									coordVertices=viR.aString();
									voronoi.insertar(viR);
									coordVertices=coordVertices+vRest[0].aString();
									voronoi.insertar(vRest[0]);
									coordVertices=coordVertices+vfR.aString();
									voronoi.insertar(vfR);
									coordVertices=coordVertices+vRest[1].aString();
									voronoi.insertar(vRest[1]);
									escribirCoordVertices(coordVertices);
								}
								else	// Alguno de los vertices está dentro de un obstáculo existente.
								{
									mostrarDialogo("ERROR",strings.getString("minvade"),null);
									coordVertices="";
									escribirCoordVertices(coordVertices);
									// The rejected rectangle's vertices are discarded so a new
									// obstacle can be started.
									voronoi.obtenerObstActual().reiniciar();	// Reiniciar obstáculo actual y volver a permitir su creación.
								}
							}
						}
						else	// Muestra mensaje avisando de la restricción.
						{
							mostrarDialogo("ERROR",strings.getString("mobstin"),null);
							posFlecha="";
						}
						// The drag preview ends on every release inside or outside the area, and a
						// fresh vfP makes the next gesture start without the last end point.
						mD=false;
						vfP=new Vertice();			// Reinicializar el punto final para la siguiente acción.
						repaint();
					}
					else	// invade=true
					invade=false;	// Se libera a la espera de otra acción del usuario.
				}
				else if(!viendoSimulacion)
				dEsp.setVisible(true);	// Mostrar ventana bloqueante para el usuario.
			}	// Fin método mouseReleased(MouseEvent me)		
		}

		
		/*******************************CLASE OyenteMovsRaton*********************************/

		// Oyente para los movimientos del ratón sobre el escenario: muestra la posición actual
		// y el rectángulo que se forma al arrastrar.
		
		class OyenteMovsRaton extends MouseAdapter
		{
			public void mouseExited(MouseEvent me)
			{
				if(dimensionesCorrectas())
				{
					posFlecha="";	// Desactivar posición flecha
					escribirCoordActual("  ");
					repaint();	// Borrar flecha si se sale del escenario.
				}
			}
			
			/**mouseMoved
			*description: Muestra las coordenadas reales del punto sobre el que se encuentra el ratón,
			*junto al cursor y en la etiqueta lateral.
			*param: MouseEvent me
			*return: void
			*/
			
			public void mouseMoved(MouseEvent me)
			{
				if(dimensionesCorrectas())
				{
					xPosPf=me.getX();	// Leer coordenada x de posición actual en píxeles.
					yPosPf=me.getY();	// Leer coordenada y de posición actual en píxeles.
					if((xPosPf>=dX)&&(xPosPf<dimXP+dX)&&(yPosPf>=dY)&&(yPosPf<dimYP+dY))	// Se muestra la flecha
					{
						vfP.introCoords(xPosPf,yPosPf);
						vfR=voronoi.posicionReal(vfP,1);
						escribirCoordActual(strings.getString("coord")+" X="+vfR.obtenerX()+" Y="+vfR.obtenerY());
						posFlecha=vfR.aString();		// Visualización
						longitud=dimFuente.stringWidth(posFlecha);	// Obtención de la anchura del String en su formateo
						// Keeps the coordinate text inside the scenario. If it would run past the
						// right edge it is drawn to the left of the cursor. Example: right edge
						// 650 and text width 80, so a cursor x above 570 draws from x-80.
						if(xPosPf>dimXP+dX-longitud)								// Ajustes para que se visualice siempre en la ventana
						{
							xFlecha=xPosPf-longitud;
						}
						else	// La coordenada x está lo suficientemente separada del borde.
						{
							xFlecha=xPosPf;
						}
						// Near the top edge the text baseline would fall above the area, so the
						// text is drawn 35 pixels below the cursor.
						if(yPosPf<dY+dimFuente.getHeight())
							yFlecha=yPosPf+35;
						else	// La coordenada y está lo suficientemente separada del borde.
						{
							yFlecha=yPosPf;
						}
					}
					else	// Se oculta y borra la flecha.
					{
						escribirCoordActual("  ");
						posFlecha="";
					}
					repaint();
				}
			}	// Fin método mouseMoved(MouseEvent me)
			
			/**mouseDragged
			*description: Mientras se arrastra el ratón muestra de manera interactiva la posición inicial y
			*las dimensiones del rectángulo formado entre la posición de inicio y la actual.
			*param: MouseEvent me
			*return: void
			*/
			
			public void mouseDragged(MouseEvent me)
			{
				if(!bloqueada)
				{
					if(!invade)
					{
						// The rectangle preview only starts on an empty obstacle. mD tells
						// pintarObstaculos() to draw the box between viP and vfP.
						if((voronoi.obtenerObstActual()!=null)&&(voronoi.obtenerObstActual().nVertices()==0))
						{
							mD=true;									// Activación de la variable mD.
							xPosPf=me.getX();				// Leer coordenada x de posición actual en píxeles.
							yPosPf=me.getY();				// Leer coordenada y de posición actual en píxeles.
							if((viP!=null)&&(xPosPf>=dX)&&(xPosPf<dimXP+dX)&&(yPosPf>=dY)&&(yPosPf<dimYP+dY))
							{
								vfP.introCoords(xPosPf,yPosPf);
								vfR=voronoi.posicionReal(vfP,1);
								escribirCoordActual(strings.getString("inic")+": "+viR.aString()+" "+strings.getString("largo")+": "+voronoi.formatearReal(Math.abs(viR.obtenerX()-vfR.obtenerX()),1)+" "+strings.getString("ancho")+": "+voronoi.formatearReal(Math.abs(viR.obtenerY()-vfR.obtenerY()),1)+"  ");
								posFlecha=vfR.aString();		// Visualización
								longitud=dimFuente.stringWidth(posFlecha);	// Obtención de la anchura del String en su formateo
								if(xPosPf>dimXP+dX-longitud)								// Ajustes para que se visualice siempre en la ventana
								{
									xFlecha=xPosPf-longitud;
								}
								else	// La coordenada x está lo suficientemente separada del borde.
								{
									xFlecha=xPosPf;
								}
								if(yPosPf<dY+dimFuente.getHeight())
									yFlecha=yPosPf+35;
								else	// La coordenada y está lo suficientemente separada del borde.
									yFlecha=yPosPf;
							}
							else	// Se oculta y borra la flecha.
							{
								// Leaving the area while dragging cancels the rectangle and clears
								// the pending coordinates.
								coordVertices="";
								escribirCoordVertices(coordVertices);
								escribirCoordActual("  ");
								posFlecha="";
								mD=false;
							}
							repaint();
						}
						else	// El obstáculo en formación ya tiene vertices introducidos uno a uno.
						{
							mostrarDialogo("ERROR",strings.getString("mverts1a1"),null);
						}
					}
				}
			}	// Fin método mouseDragged(MouseEvent me)
		}	// Fin clase OyenteMovsRaton	

	}	// Fin clase Escenario
	
	
	/**********************************************************************************************
	************************************CLASE INTERNA DIALOGOPARAMETROSIMULACION**********************
	***********************************************************************************************/
	
	protected class DialogoParamsSim extends JDialog implements ActionListener, KeyListener
	{
		private JLabel lNNodos;
		private JLabel lVNodos;
		private JLabel lVMin;
		private JLabel lVMax;
		private JLabel lMS;
		private JLabel lMS2;
		private JLabel lTSim;
		private JLabel lS;
		private JLabel lTPausa;
		private JLabel lTPMin;
		private JLabel lTPMax;
		private JLabel lS2;
		private JTextField tfNNodos;
		private JTextField tfVMin;
		private JTextField tfVMax;
		private JTextField tfTSim;
		private JTextField tfTPMax;
		private JTextField tfTPMin;
		private JButton bOk;
		private JButton bCancel;
		private static final long serialVersionUID = 0L;	// Número de secuencia para objetos serializables.
		private Container contenedor;
		private JPanel pBotones;
		private String nNodosP,vMinP,vMaxP,tSimP,tPMinP,tPMaxP,validez,merror;
		private int opc;
		
		public DialogoParamsSim()
		{
			setTitle(strings.getString("paramets"));
			// Modal: setVisible(true) does not return until the dialog is hidden, and the main
			// window gets no input meanwhile.
			setModal(true);	// La ventana modal se queda por encima de la ventana de la interfaz principal.
			
			// Definir contenedor y gestor de diseño
			
			contenedor=new Container();
			contenedor=getContentPane();
			contenedor.setLayout(new GridLayout(7,1));	// 7 filas, 1 columna
			
			
			JPanel pNNodos=new JPanel();
			
			lNNodos=new JLabel(strings.getString("nnod"));
			tfNNodos=new JTextField(4);
			pNNodos.add(lNNodos);
			pNNodos.add(tfNNodos);
			contenedor.add(pNNodos);
			
			lVNodos=new JLabel(strings.getString("vnod"),JLabel.CENTER);
			contenedor.add(lVNodos);
			
			JPanel pVelNodos=new JPanel();
			
			lVMin=new JLabel("Vmin");
			tfVMin=new JTextField(4);
			lMS=new JLabel("m/s");
			lMS2=new JLabel("m/s");
			lVMax=new JLabel("Vmax");
			tfVMax=new JTextField(4);
			pVelNodos.add(lVMin);
			pVelNodos.add(tfVMin);
			pVelNodos.add(lMS);
			pVelNodos.add(lVMax);
			pVelNodos.add(tfVMax);
			pVelNodos.add(lMS2);
			contenedor.add(pVelNodos);
			
			JPanel pTSim=new JPanel();
			
			lTSim =new JLabel(strings.getString("tsimm"),JLabel.CENTER);
			tfTSim=new JTextField(5);
			lS=new JLabel(strings.getString("se"));
			pTSim.add(lTSim);
			pTSim.add(tfTSim);
			pTSim.add(lS);
			contenedor.add(pTSim);
			
			lTPausa=new JLabel(strings.getString("tpau"),JLabel.CENTER);
			contenedor.add(lTPausa);
			
			JPanel pTPausa=new JPanel();
			
			lTPMin=new JLabel("Tmin");
			tfTPMin=new JTextField(3);
			lTPMax=new JLabel("Tmax");
			tfTPMax=new JTextField(3);
			lS2=new JLabel(strings.getString("se"));
			pTPausa.add(lTPMin);
			pTPausa.add(tfTPMin);
			pTPausa.add(lTPMax);
			pTPausa.add(tfTPMax);
			pTPausa.add(lS2);
			contenedor.add(pTPausa);
			
			pBotones=new JPanel();
			
			bOk=new JButton(strings.getString("ok"));
			bCancel=new JButton(strings.getString("cancel"));
			pBotones.add(bOk);
			pBotones.add(bCancel);
			bOk.addActionListener(this);
			bOk.addKeyListener(this);
			bCancel.addActionListener(this);
			bCancel.addKeyListener(this);
			contenedor.add(pBotones);
			setSize(300,300);
			setLocationRelativeTo(null);
			// Closing with the window button goes through the handler below, which resets estado
			// and clears the fields the same way as Cancel.
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			addWindowListener
		    (
		    	new WindowAdapter()
		    	{
		        	public void windowClosing(WindowEvent we)
		        	{ 
		          		estado="OTRO";
		          		tfNNodos.setText("");
		          		tfVMin.setText("");
		          		tfVMax.setText("");
		          		tfTSim.setText("");
		          		tfTPMax.setText("");
		          		tfTPMin.setText("");
		          		setVisible(false);
		        	} 
		      	}
		    );
		}
		
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource()==bOk)	// Seleccionado
			{
				accionBotonOk();
			}
			else if(e.getSource()==bCancel)	// Seleccionado
			{
				accionBotonCancelar();
			}
		}
		
		private void accionBotonOk()
		{
			try
			{
				// estado is cleared at once so the focus handler does not reopen this dialog while
				// it is hidden for the file chooser. The error paths set it back to INTROPARAMS.
				estado="OTRO";
				params=new ConjuntoParametros();
				
				// Introducir parametros
				
				nNodosP=tfNNodos.getText();
				// merror is set before each parse, so a NumberFormatException names the field that
				// failed. Fields are read top to bottom, and the first bad one is reported.
				merror=strings.getString("mnnodos");
				params.introNNodos(Integer.parseInt(nNodosP));
				
				vMinP=tfVMin.getText();
				merror=strings.getString("mvelb");
				params.introVMin(Double.parseDouble(vMinP));
				
				vMaxP=tfVMax.getText();
				merror=strings.getString("mvela");
				params.introVMax(Double.parseDouble(vMaxP));
				
				tSimP=tfTSim.getText();
				merror=strings.getString("mtsime");
				params.introTSim(Integer.parseInt(tSimP));
				
				tPMinP=tfTPMin.getText();
				merror=strings.getString("mtpausab");
				params.introTPMin(Double.parseDouble(tPMinP));
				
				tPMaxP=tfTPMax.getText();
				merror=strings.getString("mtpausaa");
				params.introTPMax(Double.parseDouble(tPMaxP));
				
				validez=params.comprobarValidez();
				// Only the text "ok" counts as valid. Any other return from comprobarValidez() is
				// shown as the message.
				if(validez=="ok")	// Datos correctos
				{
					// The dialog is hidden before the file chooser opens, so the two modal windows
					// are not stacked. If the user cancels the chooser nothing is generated and
					// the dialog stays closed.
					setVisible(false);
					JFileChooser fc=new JFileChooser(pathPatron);
					fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
					opc=fc.showSaveDialog(Interfaz.this);
					if(opc==JFileChooser.APPROVE_OPTION)
					{
						archivoPatrones=fc.getSelectedFile();
						pathPatron=fc.getCurrentDirectory();	// Leer directorio actual.
						params.introArchivo(archivoPatrones);
						
						genPats=new GeneradorPatrones(Interfaz.this,params);
						dEsp.cambiarMensaje(strings.getString("mespgenpat"));
						dEsp.setVisible(true);
						// The main window is blocked and estado marks the generation before the
						// generator thread starts, so no button or iconify event is handled in
						// between as if nothing were running.
						bloqueada=true;
						estado="GENERANDO";
						genPats.start();
					}
				}
				else
				{
					estado="INTROPARAMS";
					mensaje=validez+strings.getString("mreintro");
					mostrarDialogo("ERROR",mensaje,null);
					// Re-opens the modal dialog with the fields unchanged so the user can correct
					// the value that failed.
					setVisible(true);
				}
			}				
			catch(NumberFormatException exc)
			{
				estado="INTROPARAMS";
				// Parametro no correcto, que se especificará en String merror.
				
				mensaje=merror+strings.getString("mreintro");
				mostrarDialogo("ERROR", mensaje,null);
				setVisible(true);
			}
		}
		
		private void accionBotonCancelar()
		{
			setVisible(false);
			estado="OTRO";
			bloqueada=false;
			tfNNodos.setText("");
			tfVMin.setText("");
			tfVMax.setText("");
			tfTSim.setText("");
			tfTPMax.setText("");
			tfTPMin.setText("");
		}
		
		public void keyPressed(KeyEvent evt)
		{
			int keyCode=evt.getKeyCode();
			if(keyCode==KeyEvent.VK_ENTER)	// La tecla pulsada en la ventana es Enter, con lo que interesará comprobar cúal ha sido el botón seleccionado.
			{
				if(bOk.isFocusOwner())
				{
					accionBotonOk();
				}
				else if(bCancel.isFocusOwner())	// Seleccionado
				{
					accionBotonCancelar();
				}
			}
		}
		
		public void keyReleased(KeyEvent evt)			// No se utiliza el método
		{}
		
		public void keyTyped(KeyEvent evt)				// No se utiliza el método
		{}
	}	// Fin clase interna DialogoParamsSim
	
	
	/*********************************************************************************************
	**************************************CLASE INTERNA DIALOGOESCALADO**************************
	*********************************************************************************************/
	
	
	protected class DialogoEscalado extends JDialog implements ActionListener, KeyListener
	{
		private Container contenedor;
		private JRadioButton bTReal;
		private JRadioButton bTEscalado;
		private ButtonGroup bgGrupoOpciones;
		private JLabel lEscala;
		private JSlider sEscalado;
		private Hashtable<Integer, JLabel> tablaEtiquetas;
		private int escala;
		private String sEscala;
		private JPanel pBotones;
		private JButton bOk;
		private JButton bCancel;
		private static final long serialVersionUID = 0L;	// Número de secuencia para objetos serializables.
		
		public DialogoEscalado()
		{
			setTitle(strings.getString("escala"));
			setModal(true);	// La ventana modal se queda por encima de la ventana de la interfaz principal.
			
			// Definir contenedor y gestor de diseño
			
			contenedor=new Container();
			contenedor=getContentPane();
			contenedor.setLayout(new GridLayout(5,1));		// 5 filas, 1 columna
			
			
			
			bTReal=new JRadioButton(strings.getString("simtr"),true);
			bTReal.addActionListener(this);
			bTEscalado=new JRadioButton(strings.getString("simtesc"),false);
			bTEscalado.addActionListener(this);
			bgGrupoOpciones=new ButtonGroup();
			contenedor.add(bTReal);
			contenedor.add(bTEscalado);
			bgGrupoOpciones.add(bTReal);
			bgGrupoOpciones.add(bTEscalado);
			
			lEscala=new JLabel(strings.getString("tesc")+" = 1:1",JLabel.CENTER);
			contenedor.add(lEscala);
			
			// The range is -100 to 100 with 0 in the middle. Positive values are shown as 1:n and
			// negative values as n:1. Tick labels are placed every 25.
			sEscalado=new JSlider(-100,100,0);
			sEscalado.setMajorTickSpacing(25);		// Separación entre marcas principales
			sEscalado.setPaintTicks(true);			// Aparecen las marcas
			contenedor.add(sEscalado);
			
			tablaEtiquetas=new Hashtable<Integer, JLabel>();
			tablaEtiquetas.put(new Integer(0),new JLabel("1:1"));
			tablaEtiquetas.put(new Integer(25),new JLabel("1:25"));
			tablaEtiquetas.put(new Integer(50),new JLabel("1:50"));
			tablaEtiquetas.put(new Integer(75),new JLabel("1:75"));
			tablaEtiquetas.put(new Integer(100),new JLabel("1:100"));
			tablaEtiquetas.put(new Integer(-25),new JLabel("25:1"));
			tablaEtiquetas.put(new Integer(-50),new JLabel("50:1"));
			tablaEtiquetas.put(new Integer(-75),new JLabel("75:1"));
			tablaEtiquetas.put(new Integer(-100),new JLabel("100:1"));
			sEscalado.setLabelTable(tablaEtiquetas);
			sEscalado.setPaintLabels(true);			// Muestra la tabla de etiquetas entorno al slider.
			sEscalado.addChangeListener(
					new ChangeListener()	// Clase interna anónima
					{
						public void stateChanged(ChangeEvent e)
						{
							// Moving the slider always switches to the scaled option, so a moved
							// slider is never ignored because the real-time radio button stays on.
							if(bTReal.isSelected())
							bTEscalado.setSelected(true);
							escala=sEscalado.getValue();
							sEscala=escalaACadena(escala);
							lEscala.setText(strings.getString("tesc")+" ="+sEscala);
						}
					}
				);
			
			pBotones=new JPanel();
			
			bOk=new JButton(strings.getString("ok"));
			bCancel=new JButton(strings.getString("cancel"));
			pBotones.add(bOk);
			pBotones.add(bCancel);
			bOk.addActionListener(this);
			bOk.addKeyListener(this);
			bCancel.addActionListener(this);
			bCancel.addKeyListener(this);
			contenedor.add(pBotones);
			setSize(325,250);
			setLocationRelativeTo(null);
			addWindowListener
		    (
		    	new WindowAdapter()
		    	{
		        	public void windowClosing(WindowEvent we)
		        	{ 
		        		accionBotonCancelar();
		        	} 
		      	}
		    );
		}
		
		/**escalaAValor
		*description: Transforma el valor interno de la escala para la visualización a un real equivalente.
		*Ej. Si su valor es -10 = 1/10 = 0.1
		*param: int escala
		*return: double v
		*/
		
		private double escalaAValor(int escala)
		{
			double v;
			// Maps the slider value to the factor passed to SimuladorPatrones. 50 gives 50.0 and
			// -25 gives 1/25 = 0.04. Values from -1 to 1 give 1, as does the initial escala of 0.
			if(escala>1)
			v=escala;
			else if(escala<-1)
			v=-1./escala;	// Negar escala al ser negativa para que no quede valor negativo.
			else	// Entre -1 y 1.
			v=1;
			return v;
		}
		
		/**escalaACadena
		*description: Transforma el valor interno de la escala para la visualización a una cadena equivalente.
		*Ej. Si su valor es -1 = "1:1"
		*param: int escala
		*return: String s
		*/
		
		private String escalaACadena(int escala)
		{
			String s;
			// Text for the same mapping: 50 gives " 1:50", -25 gives " 25:1", and -1 to 1 give "
			// 1:1".
			if(escala>1)
				s=" 1:"+escala;
			else if(escala<-1)
				s=" "+-escala+":1";	// Negar escala al ser negativa para que no quede valor negativo.
			else	// Entre -1 y 1.
			s=" 1:1";
			return s;
		}
		
		
		public void actionPerformed(ActionEvent e)
		{
			if(e.getSource()==bOk)	// Seleccionado
			{
				accionBotonOk();
			}
			else if(e.getSource()==bCancel)	// Seleccionado
			{
				accionBotonCancelar();
			}
			else	// Opción de tiempo real o escalado nuevamente marcada.
			{
				if(bTReal.isSelected())
				{
					// Real time forces a factor of 1 without moving the slider. Choosing the
					// scaled option again takes the slider value back.
					escala=1;
					lEscala.setText(strings.getString("tesc")+" = 1:1");
				}
				else if(bTEscalado.isSelected())
				{
					escala=sEscalado.getValue();
					lEscala.setText(strings.getString("tesc")+" ="+escalaACadena(escala));
				}
			}
		}
		
		private void accionBotonOk()
		{
			setVisible(false);
			repaint();
			// estado is cleared before the simulation starts so the focus handler does not reopen
			// this dialog.
			estado="OTRO";
			visualizarSimulacion(escalaAValor(escala));
		}
		
		private void accionBotonCancelar()
		{
			setVisible(false);
			mostrarDatosSimulacion("");
			estado="OTRO";
			bloqueada=false;
			// Cancelling after a fresh generation still waits until the file writer has finished,
			// then shows the completion notice if the file was completed.
			if(origen=="ACTUAL")
			{
				esperarArchivo();
			}
			else	// origen=="FICHERO"
			{
				// A cancelled run from a file clears the scenario, because its dimensions were
				// loaded from that file.
				voronoi.reiniciar();
				reiniciar();
			}
		}
		
		public void keyPressed(KeyEvent evt)
		{
			int keyCode=evt.getKeyCode();
			if(keyCode==KeyEvent.VK_ENTER)	// La tecla pulsada en la ventana es Enter, con lo que interesará comprobar cúal ha sido el botón seleccionado.
			{
				if(bOk.isFocusOwner())
				{
					accionBotonOk();
				}
				else if(bCancel.isFocusOwner())	// Seleccionado
				{
					accionBotonCancelar();
				}
			}
		}
		
		public void keyReleased(KeyEvent evt)			// No se utiliza el método.
		{}
		
		public void keyTyped(KeyEvent evt)				// No se utiliza el método.
		{}
	}	// Fin clase interna DialogoEscalado
	
	
	/*********************************************************************************************
	**************************************CLASE INTERNA DIALOGOESPERA****************************
	*********************************************************************************************/

	
	protected class DialogoEspera extends JDialog
	{
		private JLabel mensaje;
		private JButton bCancel;
		private JProgressBar barraProg;
		private Timer timer;
		private JPanel p1,p2;
		private static final long serialVersionUID = 0L;	// Número de secuencia para objetos serializables.
		
		public DialogoEspera()
		{
			setTitle(strings.getString("espera"));
			
			// Definir contenedor y gestor de diseño
			
			contenedor=new Container();
			// This class declares no contenedor, so this is the enclosing Interfaz field, now
			// pointing to this dialog's content pane.
			contenedor=getContentPane();
			contenedor.setLayout(new GridLayout(3,1));		// 3 filas, 1 columna
			
			mensaje=new JLabel();
			mensaje.setHorizontalAlignment(JLabel.CENTER);
			contenedor.add(mensaje);
			p1=new JPanel();
			barraProg=new JProgressBar(0,100);			// Barra de progreso.
			barraProg.setValue(barraProg.getMinimum());	// El valor mínimo debería ser 0.
			barraProg.setStringPainted(true);				// Muestra el porcentaje de progreso.
			barraProg.setPreferredSize(new Dimension(250,35));
			barraProg.setFont(new Font("Default",Font.BOLD,13));
			p1.add(barraProg);
			contenedor.add(p1);
			p2=new JPanel();
			bCancel=new JButton(strings.getString("cancel"));
			// These are the OyenteBoton and OyenteTeclado classes nested in DialogoEspera, not
			// those of Interfaz, so only this Cancel button is handled by them.
			bCancel.addActionListener(new OyenteBoton());	// Añadir un oyente al botón.
			bCancel.addKeyListener(new OyenteTeclado());	// Añadir un oyente para tecla.
			p2.add(bCancel);
			contenedor.add(p2);

			setSize(325,250);
			setLocationRelativeTo(null);
			// Swing Timer, so the progress is read on the event thread every 250 ms from when
			// cambiarMensaje() starts it.
			timer=new Timer(250,new TimerListener());
		}
		
		public void cambiarMensaje(String s)
		{
			mensaje.setText(s);
			// Each new message starts the bar again from 0.
			barraProg.setValue(barraProg.getMinimum());
			timer.start();
		}
		
		public void detenerTemporizador()
		{
			timer.stop();
		}
		
		/**cancelarTarea
		*description: Cancela la tarea en curso (escritura del archivo, carga del simulador o generación de
		*patrones) y oculta la ventana de espera. La usan el botón Cancelar y la tecla ENTER sobre él.
		*param: ---
		*return: void
		*/
		
		private void cancelarTarea()
		{
			timer.stop();
			estado="OTRO";
			bloqueada=false;
			setVisible(false);
			// A new EstadoDatos replaces the current one, so a later leer() waits for the
			// next completar() and not for the cancelled task. Whoever waits on the old
			// one for a cancelled file is let go.
			EstadoDatos estAnt=estArchivo;
			estArchivo=new EstadoDatos();
			// Only one task is cancelled, in the order file writer, simulator, generator,
			// which is the same order the timer polls them.
			if((genArchivo!=null)&&(genArchivo.isAlive()))
			{
				genArchivo.cancelar();
				estAnt.completar();
			}
			else if((simulador!=null)&&(simulador.isAlive()))
			{
				mostrarDatosSimulacion("");
				simulador.continuar();	// Por si estaba pausada.
				simulador.cancelar();
				voronoi.reiniciar();
				reiniciar();
				escenario.repaint();
				viendoSimulacion=false;
			}
			else if((genPats!=null)&&(genPats.isAlive()))
			{
				genPats.continuar();
				genPats.cancelar();
			}
		}
		
		// Clase interna OyenteBoton
		
		class OyenteBoton implements ActionListener
		{
			public void actionPerformed(ActionEvent e)
			{
				if(e.getSource()==bCancel)
				cancelarTarea();
			}
		}	// Fin clase interna OyenteBoton

		// Clase OyenteTeclado
		
		class OyenteTeclado extends KeyAdapter
		{
			public void keyPressed(KeyEvent evt)
			{
				int keyCode=evt.getKeyCode();
				if(keyCode==KeyEvent.VK_ENTER)	// La tecla pulsada en la ventana es Enter, con lo que interesará comprobar cúal ha sido el botón seleccionado.
				{
					if(bCancel.isFocusOwner())
					cancelarTarea();
				}	// Fin if
			}	// Fin keyPressed(KeyEvent evt)
		}	// Fin clase interna OyenteTeclado
		
		class TimerListener implements ActionListener
		{
			private int progreso;
			
			/**actionPerformed
			*description: Método que se repite cada 250 ms para actualizar la barra de progreso.
			*param: ActionEvent evt
			*return: void
			*/
			
			public void actionPerformed(ActionEvent evt)
			{
				// Polls whichever task is running, in the order file writer, simulator, generator.
				// When none is alive, progreso keeps its last value.
				if((genArchivo!=null)&&(genArchivo.isAlive()))
				progreso=genArchivo.obtenerProgreso();
				else if((simulador!=null)&&(simulador.isAlive()))
				progreso=simulador.obtenerProgreso();
				else if((genPats!=null)&&(genPats.isAlive()))
				progreso=genPats.obtenerProgreso();
				barraProg.setValue(progreso);
				// At 100 the timer stops. The file writer's state is marked complete, and a
				// running simulator or generator is resumed with continuar(). The wait dialog is
				// then hidden.
				if(progreso==100)
				{
					timer.stop();
					if((genArchivo!=null)&&(genArchivo.isAlive()))
					{
						archivoCompleto=true;
						estArchivo.completar();	// Marcar el archivo como completado.
					}
					else if((simulador!=null)&&(simulador.isAlive()))
					{
						Toolkit.getDefaultToolkit().beep();	// Beep sonoro
						estado="OTRO";
						simulador.continuar();
					}
					else if((genPats!=null)&&(genPats.isAlive()))
					{
						genPats.continuar();
					}
					setVisible(false);	// Ocultar la ventana de espera.
				}
			}
		}	// Fin clase interna TimerListener
	}	// Fin clase interna DialogoEspera

}	// Fin clase Interfaz
