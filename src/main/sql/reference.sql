-- REFERENCE database: users, account status and the customer credit read by the rules.
CREATE TABLE IF NOT EXISTS tuser (
	userid VARCHAR(20),
	supervisor VARCHAR(20)
);
CREATE TABLE IF NOT EXISTS taccstatus (
	custcode VARCHAR(20),
	account VARCHAR(20)
);
CREATE TABLE IF NOT EXISTS tcustcredit (
	customer INT,
	creditline DECIMAL(15,2)
);
