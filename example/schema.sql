-- Example database for example/abatorConfig.xml. Load it as root: mariadb < example/schema.sql
CREATE DATABASE IF NOT EXISTS shop;
USE shop;

-- a join table and the target of a nested select
CREATE TABLE IF NOT EXISTS customer (
  id int AUTO_INCREMENT PRIMARY KEY,
  name varchar(100) NOT NULL
);

-- the parent of invoice, with the audit columns
CREATE TABLE IF NOT EXISTS document (
  id int AUTO_INCREMENT PRIMARY KEY,
  vlozeno datetime,
  vlozil_id int,
  zmeneno datetime,
  zruseno tinyint(1) NOT NULL DEFAULT 0
);

-- a child of document: shares its key
CREATE TABLE IF NOT EXISTS invoice (
  id int PRIMARY KEY,
  customer_id int,
  number varchar(20) NOT NULL,
  issued date,
  due_time time,
  total decimal(10,2),
  state enum('draft','sent','cancelled') NOT NULL DEFAULT 'draft',
  flags set('urgent','export','reverse_charge'),
  paid tinyint(1) NOT NULL DEFAULT 0,
  note text,
  scan blob,
  FOREIGN KEY (id) REFERENCES document (id),
  FOREIGN KEY (customer_id) REFERENCES customer (id)
);

-- the entries of an invoice, in the order of poradi
CREATE TABLE IF NOT EXISTS invoice_item (
  id int AUTO_INCREMENT PRIMARY KEY,
  master_id int NOT NULL,
  poradi int NOT NULL,
  description varchar(200),
  quantity decimal(10,2),
  price decimal(10,2),
  FOREIGN KEY (master_id) REFERENCES invoice (id)
);

CREATE USER IF NOT EXISTS 'shop'@'localhost' IDENTIFIED BY 'shop';
GRANT ALL PRIVILEGES ON shop.* TO 'shop'@'localhost';
