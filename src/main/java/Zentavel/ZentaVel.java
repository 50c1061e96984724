package Zentavel;

import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Programa principal de simulación: Encapsula la creación de la interfaz
 * 
 */
public class ZentaVel 
{
    public static void main(String[] args) 
    {
        //cambio apariencia, antes de crear la ventana para que sus componentes la tomen
        try
        				{
            				// A failure to set the cross-platform look and feel is ignored, and
            				// the default look stays.
            				UIManager.setLookAndFeel(
                					UIManager.getCrossPlatformLookAndFeelClassName());
        				}
        				catch (Exception e) {}
        
        Interfaz pantalla = new Interfaz("ZentaVel");
        pantalla.setSize(1024,740);
        pantalla.setVisible(true);
        pantalla.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        

    }
}
