/*
 * Plain data holder for one chooser entry: id, name and kind are read and written through
 * accessors, while idPadre can only be set, which ties a law entry to its group's id.
 */
package codici.esselibri.model.bean;

/**
 * One entry of the search's group and law chooser: tipo "G" for a group, "L" for a law, whose
 * idPadre is the id of its group.
 */
public class RicercaBean {

	private int id;

	private String nome;

	private String tipo;

	private int idPadre;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return this.nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getTipo() {
		return this.tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setIdPadre(int idPadre) {
		this.idPadre = idPadre;
	}

}
