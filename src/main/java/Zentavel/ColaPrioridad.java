package Zentavel;

/*Clase de Cola de Prioridad que consta de un arbol de elementos, en
 * el que cada elemento es menor que sus dos hijos*/
public class ColaPrioridad {
	/*PROPIEDADES*/
	/*-Cola de elementos de prioridad implementado como 
	 * un arbol binario por medio de un array */
	protected ElementoCola[] cola;
	/*-Capacidad en numero de elementos de la cola de prioridad*/
	protected int longMax;
	/*-Numero de elementos de la cola de prioridad*/
	protected int nElems;
	
	/*METODOS*/
	/*-Constructor */
	public ColaPrioridad(int tam){
		longMax = tam;
		// The capacity is fixed. Inserting more than longMax elements throws
		// ArrayIndexOutOfBoundsException.
		cola = new ElementoCola[longMax];
		nElems = 0;
	}
	/*-insertar: Inserta el elemento e en la cola de prioridad*/
	public void insertar(ElementoCola e){
		//Calcular la posicion de insercion
		int i = nElems++;
		// Sift up: parents move down into the hole instead of being swapped, and e is written once
		// at the end.
		while (i > 0 && cola[(i - 1)/2].compareTo(e) > 0) {
			cola[i] = cola[(i - 1)/2];
			cola[i].modifPosicion(i);
			i = (i - 1)/2;
		}
		cola[i] = e;
		cola[i].modifPosicion(i);
	}
	/*-extraer: Extrae el elemento mas prioritario de la cola de 
	 * prioridad*/
	public ElementoCola extraer(){
		int i, hijo;
		ElementoCola extraido = cola[0];
		// The queue must not be empty, or the index becomes -1.
		ElementoCola ultimo = cola[--nElems];
		// Sift down: the last element settles below the smaller child.
		for (i = 0; 2*i + 1 < nElems; i = hijo) {
			hijo = 2*i + 1;
			if (hijo + 1 < nElems && cola[hijo + 1].compareTo(cola[hijo]) < 0) {
				hijo++;
			}
			if (ultimo.compareTo(cola[hijo]) <= 0) {
				break;
			}
			cola[i] = cola[hijo];
			cola[i].modifPosicion(i);
		}
		cola[i] = ultimo;
		cola[i].modifPosicion(i);
		return extraido;
	}
	/*-actualizar: Actualiza la posicion del elemento de la cola
	 de prioridad e */
	public void actualizar(ElementoCola e){ //actualizar por arriba
		// Only moves the element upward, so it is valid only after its distance has decreased.
		int i = e.obtenerPosicion();
		while (i > 0 && cola[(i - 1)/2].compareTo(e) > 0) {
			cola[i] = cola[(i - 1)/2];
			cola[i].modifPosicion(i);
			i = (i - 1)/2;
		}
		cola[i] = e;
		cola[i].modifPosicion(i);
	}
}
