package Zentavel;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** Base de los tests: una carpeta temporal y la ventana del programa, cerrada al acabar. */
abstract class ConVentana
{
	@TempDir
	File dir;

	Interfaz inter;

	@AfterEach
	void cerrarVentana() throws Exception
	{
		Ayudante.cerrar(inter);
	}
}
