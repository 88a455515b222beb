// Stand-in for the vcinema helper interface cn.vcinema.cinema.https.ApplicationConstant (constants
// of the vcinema token service); no constant of it is used here.
package cn.vcinema.cinema.https;

public interface ApplicationConstant {
}
