/*
 * Loads a scenario file on its own thread and installs it in the shared Voronoi object and the
 * interface only if its header checks out. A StreamTokenizer with significant line ends walks four
 * header lines in strict order: the dimension label with an integer size, the unit labels, and the
 * coordinates label. Each check is nested in the previous one, so the first failure records one
 * bundle message and stops parsing. Every later line becomes one obstacle string for
 * introObstaculoTeclado. Format errors show a dialog and reset both Voronoi and interface, a
 * rejected obstacle only resets them, and a read error only shows a dialog.
 */
package Zentavel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Locale;
import java.util.ResourceBundle;

public class CargadorEscenario extends Thread{
	private Locale local;
	private ResourceBundle strings;
	private Interfaz inter;
	private Voronoi voronoi;
	protected File fich;
	
	public CargadorEscenario(Interfaz interfaz, File f){
		inter = interfaz;
		voronoi = interfaz.obtenerVoronoi();
		fich = f;
		local = Locale.getDefault();	
		strings = ResourceBundle.getBundle("StringBundle", local);
	}
	public void run(){
		boolean error, error2;
		int dimXR = 0, dimYR = 0;
		int nObst;
		String obst, mensaje="", s="";
		
		FileReader fr = null;
		try{
			fr = new FileReader(fich);
			BufferedReader bR = new BufferedReader(fr);
			
			//Creacion del tokenizer
			StreamTokenizer st = new StreamTokenizer(bR);
			st.eolIsSignificant(true);
			// Making these characters word characters keeps obstacle text such as (3,4) together,
			// because a token that starts with ( then stays one word through its digits and
			// commas.
			st.wordChars('(', '(');
			st.wordChars(')', ')');
			st.wordChars(',', ',');
			st.wordChars(':', ':');
			error = error2 = false;
			//Capturar dimensiones del escenario 
			st.nextToken();
			if(st.ttype != StreamTokenizer.TT_WORD){ 
				mensaje = strings.getString("merrtextdim");
				error = true;
			}
			else{
				s = st.sval;
				st.nextToken();
				if(st.ttype != StreamTokenizer.TT_WORD){ 
					mensaje = strings.getString("merrtextdim");
					error = true;
				}
				else{ 
					s += " " + st.sval;
					// The label is read as two words joined by one space, so this passes only when
					// the bundle's dimm text tokenizes to exactly those two words.
					if(!s.equals(strings.getString("dimm"))){
						mensaje = strings.getString("merrtextdim");
						error = true;
					}
					else{
						st.nextToken();
						if(st.ttype != StreamTokenizer.TT_NUMBER){
							mensaje = strings.getString("merrdimX");
							error = true;
						}
						else{ 
							// Casting and comparing back rejects fractions: 12.5 casts to 12,
							// which differs from 12.5, so merrdimX is reported.
							dimXR = (int)st.nval;
							if(dimXR != st.nval){
								mensaje = strings.getString("merrdimX");
								error = true;
							}
							else{
								st.nextToken();
								// The separator must be the separate word x. Written as 100x80,
								// the text tokenizes as 100 and then the word x80, which fails
								// here, so spaces are needed around x, as the writer puts them.
								if(st.ttype != StreamTokenizer.TT_WORD || !st.sval.equals("x")){
									mensaje = strings.getString("mformatter");
									error = true;
								}
								else{
									st.nextToken();
									if(st.ttype != StreamTokenizer.TT_NUMBER){
										mensaje = strings.getString("merrdimY");
										error = true;
									}
									else{
										dimYR = (int)st.nval;
										if(dimYR != st.nval){
											mensaje = strings.getString("merrdimY");
											error = true;
										}
										else if(dimXR < 10 || dimYR < 10){
											mensaje = strings.getString("mdimmin");
											error = true;
										}
										else{
											//Se comienza a leer la siguiente linea
											st.nextToken();
											// After each header line, EOF means the file stops
											// before the obstacle list, while any other token
											// means extra text on that line.
											if(st.ttype == StreamTokenizer.TT_EOF){
												mensaje = strings.getString("merrformat");
												error = true;
											}
											//Comprobar fin del segundo elemento de texto
											else if(st.ttype != StreamTokenizer.TT_EOL){
												mensaje = strings.getString("merrtextdim");
												error = true;
											}
											else{
												//Comprobacion del segundo elemento de texto
												st.nextToken();
												if((st.ttype != StreamTokenizer.TT_WORD) 
														|| !st.sval.equals(strings.getString("unid"))){
													mensaje = strings.getString("merrtextunid");
													error = true;
												}
												else{
													//Comprobacion del tercer elemento de texto
													st.nextToken();
													if((st.ttype != StreamTokenizer.TT_WORD) 
															|| !st.sval.equals(strings.getString("metm"))){
														mensaje = strings.getString("munidmet");
														error = true;
													}
													else{
														//Se comienza a leer la siguiente linea
														st.nextToken();
														if(st.ttype == StreamTokenizer.TT_EOF){
															mensaje = strings.getString("merrformat");
															error = true;
														}
														//Comprobar fin del tercer elemento de texto
														else if(st.ttype != StreamTokenizer.TT_EOL){
															mensaje = strings.getString("merrtextunid");
															error = true;
														}
														else{
															//Comprobacion del cuarto elemento de texto
															st.nextToken();
															if(st.ttype != StreamTokenizer.TT_WORD){ 
																mensaje = strings.getString("merrtextcoord");
																error = true;
															}
															else{
																s = st.sval;
																st.nextToken();
																if(st.ttype != StreamTokenizer.TT_WORD){ 
																	mensaje = strings.getString("merrtextcoord");
																	error = true;
																}
																else{ 
																	s += " " + st.sval;
																	if(!s.equals(strings.getString("csobsts"))){
																		mensaje = strings.getString("merrtextcoord");
																		error = true;
																	}
																	else{
																		st. nextToken();
																		//Podria faltar la lista de obstaculos
																		if(st.ttype == StreamTokenizer.TT_EOF){
																			mensaje = strings.getString("merrformat");
																			error = true;
																		}
																		//Comprobar fin del cuarto elemento de texto
																		else if(st.ttype != StreamTokenizer.TT_EOL){
																			mensaje = strings.getString("merrtextcoord");
																			error = true;
																		}																	
																		else{
																			//Introduccion de las dimensiones del escenario
																			voronoi.introDimXR(dimXR);
																			voronoi.introDimYR(dimYR);
																			inter.mostrarTamEscenario(dimXR, dimYR);
																			//Calculo de numero de cuadrantes default
																			inter.obtenerEscenario().calcularDimensiones();
																			//Inicializacion triangulacion
																			voronoi.inicTriangulacion();
																			//Comprobacion de la lista de obstaculos
																			st.nextToken();
																			nObst = 1;
																			obst = "";
																			// Each pass of the outer loop reads one line. Words
																			// are appended as they are and numbers as double
																			// text, while spaces vanish and other tokens are
																			// dropped, so ( 3 , 4 ) becomes (3.0,4.0).
																			while(!error && !error2 && st.ttype != StreamTokenizer.TT_EOF){
																				while(st.ttype != StreamTokenizer.TT_EOL 
																						&& st.ttype != StreamTokenizer.TT_EOF){
																					if(st.ttype == StreamTokenizer.TT_WORD){
																						obst += st.sval;
																					}
																					else if(st.ttype == StreamTokenizer.TT_NUMBER){
																						obst += st.nval;
																					}
																					st.nextToken();
																				}
																				// A line with no tokens is an error, so a blank line
																				// between obstacles or after the last one stops the
																				// load with mespobst; a file that ends in a single
																				// line break ends cleanly at EOF.
																				if(obst.equals("")){
																					mensaje = strings.getString("mespobst");							
																					error = true;
																				}
																				else{
																					// Obstacles are numbered from 1 in file order; a
																					// false return sets error2, which ends the loop and
																					// leads below to a reset without a dialog from this
																					// method.
																					error2 = !voronoi.introObstaculoTeclado(obst, nObst);
																					if(!error2){
																						nObst++;
																						obst = "";
																						st.nextToken();
																					}
																				}												
																			}
																		}																	
																	} //Fin de cuarto elemento de texto correcto
																}	
															}
														}
													} //Fin de tercer elemento de texto correcto
												}
											}
										}
									} 
								}
							}
						}
					} //Fin de segundo elemento de texto correcto
				}
			} //Fin de primer elemento de texto correcto
			
			//Si no ha habido error, se comprueba si se ha introducido algun obstaculo
			if(!error && !error2 && voronoi.nObstaculos() == 0){
				mensaje = strings.getString("m0obst");
				error = true;
			}
			//En caso de error se muestra un aviso y se restaura el estado inicial
			if(error){
				// The bundle's mmodif text is appended to the specific message.
				String modif = strings.getString("mmodif");
				inter.mostrarDialogo("ERROR",mensaje + modif, null);
				voronoi.reiniciar();
				inter.reiniciar();
			}
			else if(error2){
				voronoi.reiniciar();
				inter.reiniciar();
			}
		}
		catch(IOException ioex){
			// A read failure shows merrfich but resets nothing, unlike format errors.
			inter.mostrarDialogo("ERROR", strings.getString("merrfich"), null);
		}
		finally{
			// The reader is closed whether parsing succeeded or not; a failure to close is
			// ignored.
			if(fr!= null){
				try{
					fr.close();
				}
				catch(IOException iOEx){
				}
			}
		}
	}
}
