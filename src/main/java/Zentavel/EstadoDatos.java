/*
 * One-slot handshake between threads. completar waits while the flag is set and then sets it, and
 * leer waits until it is set and then clears it, so the calls alternate strictly. An interrupt is
 * only printed, and the wait resumes.
 */
package Zentavel;

public class EstadoDatos {
	protected boolean completa = false;

    public synchronized void completar() {
        while (completa) {
            try {
                wait();
            } 
            catch (InterruptedException excepcion) {
                excepcion.printStackTrace();
            }
        }                
        completa = true;      
        notify();
    }
    public synchronized void leer(){
        while (completa == false) {
            try {
                wait();
            } 
            catch (InterruptedException excepcion) {
                excepcion.printStackTrace();
            }
        }                
        completa = false;       
        notify();
    }
}
